/*
 * Binds each feed row, a map from attribute name to value, to a list item showing the app's name,
 * introduction and icon. Tapping the item's download button queues a system download. The download
 * id is stored against the app name in the "download" preferences, so CompleteReceiver can find
 * the name when the download finishes. Icons load through one ImageFetcher created in the
 * constructor.
 */
package com.eltavo.constellation.baibaobox;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.AbstractBaseAdapter;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.loadimg.ImageCache;
import com.eltavo.constellations.utils.loadimg.ImageFetcher;

import java.util.Map;

public class Box_Adapter extends AbstractBaseAdapter<Map<String, String>>{

	ImageFetcher imgFetcher;
	LayoutInflater inflater;
	
	public Box_Adapter(Activity context)
	{
		super(context);
		initImageFetcher();
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		// Recycled rows carry their Viewholder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView==null){

			convertView=LayoutInflater.from(context).inflate(R.layout.box_item, null);
			viewholder=new Viewholder();
			viewholder.app_icon=(ImageView) convertView.findViewById(R.id.app_icon);
			viewholder.app_name=(TextView) convertView.findViewById(R.id.app_name);
			viewholder.app_introduce=(TextView) convertView.findViewById(R.id.app_introduce);
			viewholder.app_download=(ImageView) convertView.findViewById(R.id.app_download);
			convertView.setTag(viewholder);

		}else
		{
			viewholder=(Viewholder) convertView.getTag();
		}
		// Keys are the feed's attribute names (name, jianjie, logourl and appurl), and a missing
		// attribute gives null.
		final String name = dataList.get(position).get("name");
		final String introduce = dataList.get(position).get("jianjie");
		String icon = dataList.get(position).get("logourl");
		final String url =dataList.get(position).get("appurl");
		viewholder.app_name.setText(name);
		viewholder.app_introduce.setText(introduce);
		imgFetcher.loadImage(icon, viewholder.app_icon);

		// A new listener is set on every bind, so a recycled row always downloads the item now at
		// this position.
		viewholder.app_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				download(url,name ,introduce);
			}
		});


		return convertView;
	}

	class Viewholder {
		ImageView app_icon,app_download;
		TextView app_name ,
        		app_introduce;
	}

	void download(String url, String name , String introduce){
		DownloadManager down = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The saved file always ends in .apk: "Foo" becomes ConstellationsDownload/Foo.apk and
		// "Foo.apk" is kept as is. A null name throws here.
		request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS,"ConstellationsDownload/"+(name.endsWith(".apk")? name :name+".apk"));
		long id = down.enqueue(request);

		// remember the download id for CompleteReceiver
		SharedPreferencesDao mSharedPreferencesDao = new SharedPreferencesDao(context,"download",Context.MODE_PRIVATE);
		// The key is the enqueue id as a decimal string, which is the same form CompleteReceiver
		// uses to read it back.
		mSharedPreferencesDao.addMess(id+"",name);
	}


	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "imgcache");
		cacheParams.setMemCacheSizePercent(0.25f); 
		imgFetcher = new ImageFetcher(context, Integer.MAX_VALUE){
			@Override
			public void onSuccess(String url, ImageView imageView) {
				super.onSuccess(url, imageView);
			}
			@Override
			public void onFail(String url, ImageView imageView) {
				super.onFail(url, imageView);
			}
		};
		// The placeholder drawable fills each icon view until its image is delivered.
		imgFetcher.setLoadingImage(R.drawable.pic_img);
		imgFetcher.addImageCache(cacheParams);
	}
}
