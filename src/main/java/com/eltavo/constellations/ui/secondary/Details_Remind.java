/*
 * Shows one system message, chosen by its id and the user id, in a WebView inside a panel hosted
 * by a SlideLayer. Views are not looked up when the fragment is created; that waits until the
 * parent layer reports onOpened, which calls initViews and then getData. getData posts the two ids
 * through RequestDataTask, parses the JSON reply with Jackson and builds an HTML page from the
 * entity's title and content. When the layer has closed, the fragment removes itself by its tag
 * and unregisters its listener.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("ValidFragment")
public class Details_Remind extends Fragment implements View.OnClickListener {
	
	public Details_Remind(SlideLayer parentLayer,String newsId,String userId){
		super();
		this.parentLayer = parentLayer;
		this.newsId=newsId;
		this.userId=userId;
	}
	
	SlideLayer parentLayer;

	View contentView;
	FragmentActivity context;
	
	WebView webView;
	LoadingView loadingView;
	ImageView emptyView;
	/**
	 * Becomes true only after a page has loaded, so each later onOpened skips the request; after a
	 * failure it stays false, so the next opening tries again.
	 */
	boolean isOnce;
	private TextView tv_title,tv_content;
	
	String newsId,userId;
	/**
	 * This CSS goes into the head of every page built in getData.
	 */
	private final String mDayStyle = "<style type=\"text/css\">p{text-indent:37px; margin-top:-10px;margin-right:-3px;}hr{height:1px;border:none;border-top:1px solid #DCDCDC}body{font-size:18px;color:#575757;line-height: 24pt;padding-left:5px;padding-right:3px;margin-bottom:10px}h2{font-size:20px;margin-top:8px}</style>" ;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.details_remind, container,
				false);
		// Only the listener is registered here; initViews and getData run from onOpened once the
		// layer has finished opening.
		parentLayer.addOnInteractListener(parentLayerListener);
		
		return contentView;
	}

	private void initViews() {
		contentView.findViewById(R.id.remind_detail_back_btn)
				.setOnClickListener(this);
		webView = (WebView) contentView.findViewById(R.id.userRemind_WebView);
        //不启用javascript  
		webView.getSettings().setJavaScriptEnabled(false);  
        
		loadingView = (LoadingView) contentView
				.findViewById(R.id.detail_remind_loadingview);
		emptyView = (ImageView) contentView.findViewById(R.id.detail_empty_iv);

	}

	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", newsId);
		params.put("userId", userId);
		
		if (!isOnce) {
			// The WebView stays hidden while the request is pending and is shown again only on
			// success.
			webView.setVisibility(View.GONE);
			loadingView.show();
			new RequestDataTask(context, "http://api.service.example/v1/appServer/getSysMsgById", params, true) {

				@Override
				public void onPostReturn(String result) {
					loadingView.dismiss();

					if (result != null) {
						Lg.e("result:" + result);
						
						ObjectMapper mapper=new ObjectMapper();
						
						try {
							Map<String, Object> map = mapper.readValue(result,
									Map.class);
							// A missing "msg" throws here and is caught below, which shows the
							// empty image; any other message leaves the WebView hidden.
							if (map.get("msg").equals("success")) {
								Map<String, Object> dataMap = (Map<String, Object>) map
										.get("entity");
								String content=(String)dataMap.get("content");
								String title = (String) dataMap.get("title");
								// The title is HTML-escaped, and String.valueOf turns a null title
								// into the text "null"; the content goes into the page as raw
								// markup.
								String newContent="<html><header>"+mDayStyle+"</header><body><h2>"+TextUtils.htmlEncode(String.valueOf(title))+"</h2><hr><h3></h3>"+"<p><p>" + content + "</p></body>";
								webView.setVisibility(View.VISIBLE);
								webView.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);
								isOnce = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			};
		}
	}

	private SlideLayer.OnInteractListener parentLayerListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpen() {
		}

		@Override
		public void onOpened() {
			initViews();
			getData();
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onClosed() {
			FragmentManager mFragmentManager = context
					.getSupportFragmentManager();
			// This finds the fragment only if it was added under the tag
			// Details_Remind.class.getName().
			Fragment f = mFragmentManager
					.findFragmentByTag(Details_Remind.class.getName());
			if (f != null) {
				mFragmentManager.beginTransaction().remove(f).commit();
			}
			// Unregistering stops this listener from running again on the layer's later open and
			// close events.
			parentLayer.removeOnInteractListener(this);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_detail_back_btn:
			parentLayer.closeLayer(true);
			break;
		}
	}
}
