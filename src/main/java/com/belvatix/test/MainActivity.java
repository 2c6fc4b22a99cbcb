/*
 * Activity that collects sample calls into this project's utility library. onCreate wires the
 * xingzuo view to getVerifyCode, and the other methods exercise POST requests, photo picking, a
 * Glide disk cache, sampled bitmap decoding and process memory logging. Of these, only
 * getVerifyCode is reached from onCreate; testList calls initGlide, which calls getCacheFile, and
 * loadImage calls getSize. onActivityResult forwards results only once testPhotoUtils has set
 * mPhotoUtils, and imageView is shared by the photo callback and loadImage.
 */
package com.belvatix.test;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.belvatix.utils.R;
import com.belvatix.utils.SDUtils;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.http.PostMapRequest;
import com.belvatix.utils.http.PostStringRequest;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.photo.PhotoParams;
import com.belvatix.utils.photo.PhotoUtils;
import com.belvatix.utils.view.TipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Endpoint read by loadData and by the immediate request in loadVolley; getVerifyCode and the
	 * click handler in loadVolley use their own local URLs.
	 */
	String path = "http://203.0.113.10:3000/ws/comment/index";
	String ImagePath = "http://www.zhituad.com/photo2/00/87/68/91b1OOOPIC4e.jpg";
	String GifPath = "http://img3.3lian.com/2006/013/08/20051105154951180.gif";
	ImageView imageView, mImageView, mGifView;
	PhotoUtils mPhotoUtils;
	VideoView mVideoView;
	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.xingzuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCode("13900000000");
			}
		});
	}

	/**
	 * The map uses double-brace initialization: an anonymous HashMap subclass whose instance block
	 * fills it, which can read mobile because the parameter is effectively final. No method is
	 * called after construction, so building the PostMapRequest is the whole request here.
	 */
	void getVerifyCode(String mobile){
        String path = "http://api.example/user/getVerifyCode";
        new PostMapRequest( this ,path ,  new HashMap<String ,String>(){
            {
            put("mobile", mobile);
            }
        } , false){
            @Override
            public void onPostReturn(Map<String, Object> result, boolean success) {
                if( result != null || success ){
                    Object msg = result.get( ConstantsUtils.MsgKey);
                    ConstantsUtils.isSuccess(msg);
                }
            }
        };
    }
	/**
	 * Registers the file for deletion when the JVM exits, then creates it empty if absent; an
	 * IOException is only printed, so callers get no signal that creation failed.
	 */
	void initFile(File file) {
		file.deleteOnExit();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * initGlide runs before the fragment is swapped into main_scr; commit schedules the
	 * replacement rather than running it at once.
	 */
	void testList() {
		Fragment f = new TestSwipeRefreshFragment();
		initGlide();
		getSupportFragmentManager().beginTransaction().replace(R.id.main_scr, f).commit();
	}

	/**
	 * The helper is kept in mPhotoUtils so onActivityResult can hand it the picker's result; a
	 * returned Uri is decoded at full size into imageView, and a cancel is ignored.
	 */
	void testPhotoUtils() {
		PhotoParams mParams = new PhotoParams();
		mPhotoUtils = new PhotoUtils(this, mParams);
		mPhotoUtils.setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				Lg.e("========  uri ========:" + uri);
				Bitmap bitmap = BitmapFactory.decodeFile(PhotoUtils.getPath(MainActivity.this, uri));
				imageView.setImageBitmap(bitmap);
			}

			@Override
			public void onPhotoCancel() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mPhotoUtils != null) {
			mPhotoUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	void initGlide() {
		// 268435456 bytes is 256 * 1024 * 1024, a 256 MiB ceiling for the LRU cache in the images
		// directory.
		final DiskCache cache = DiskLruCacheWrapper.get(getCacheFile(), 268435456);
		new GlideBuilder(this).setDiskCache(new DiskCache.Factory() {
			@Override
			public DiskCache build() {
				return cache;
			}
		});
	}

	public File getCacheFile() {
		File mCacheFile = new File(getExternalCacheDir().getAbsolutePath(), "images");

		// Low space only logs and shows a toast; the directory is returned either way and is not
		// created here.
		if (SDUtils.getAvaiableSpace() <= 10) {
			Lg.d("==== sd空间不足,可能影响使用.......");
			TipUtils.ShowText(this, "sd空间不足,可能影响使用....");
		}
		return mCacheFile;
	}

	void loadImage() {
		imageView.post(new Runnable() {
			@Override
			public void run() {
				Lg.e("height:" + imageView.getHeight() + " width:" + imageView.getWidth());
			}
		});

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The decoder rounds this down to a power of two, so 10 acts as 8: a 1600 by 1200 resource
		// decodes to about 200 by 150 before density scaling.
		opts.inSampleSize = 10;// 取样个数，0或1会被当成1
		BitmapFactory.decodeResource(getResources(), R.drawable.test2, opts);
		int imageHeight = opts.outHeight;
		int imageWidth = opts.outWidth;

		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.test2, opts);
		imageView.setImageBitmap(bitmap2);
		Lg.e("bitmap size:" + getSize(bitmap2) + " height:" + bitmap2.getHeight() + " width:" + bitmap2.getWidth()
				+ " imageHeight:" + imageHeight + " imageWidth:" + imageWidth);// bitmap的宽高和加载进来的是一样的。
	}

	/**
	 * getByteCount exists from API 12; older releases get the same figure as row stride times
	 * rows, e.g. a 100 by 50 ARGB_8888 bitmap gives 400 * 50 = 20000 bytes.
	 */
	int getSize(Bitmap data) {
		// calc bytesize of bitmp
		return Build.VERSION.SDK_INT < 12 ? data.getRowBytes() * data.getHeight() : data.getByteCount();
	}

	/***
	 * 打印正在运行的进程及其内存占用(kb)
	 */
	private void getRunningAppProcessInfo() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 获得系统里正在运行的所有进程
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
			// 进程ID号
			int pid = runningAppProcessInfo.pid;
			// 用户ID
			int uid = runningAppProcessInfo.uid;
			// 进程名
			String processName = runningAppProcessInfo.processName;
			// 占用的内存
			int[] pids = new int[] { pid };
			// One pid per query yields a one-element array, hence index 0; dalvikPrivateDirty is
			// reported in kilobytes.
			Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(pids);
			int memorySize = memoryInfo[0].dalvikPrivateDirty;
			Lg.e("processName=" + processName + ",pid=" + pid + ",uid=" + uid + ",memorySize=" + memorySize + "kb");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lg.e(" =========   onDestroy     ===========");
	}

	void loadVolley() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content_id", "3771");
		// The handler reads params from the method, which compiles because the map is never
		// reassigned; each click sends a new request.
		findViewById(R.id.xingzuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = "http://service.example/ws/content/show";
				new PostStringRequest(MainActivity.this, path, params, true) {
					@Override
					public void onPostReturn(String result, boolean success) {
						Lg.e(">>>>>>>  请求" + success + " result:" + result.toString());
					}
				};
			}
		});
		new PostStringRequest(this, path, params, true) {
			@Override
			public void onPostReturn(String result, boolean success) {
			}
		};
	}

	void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("rows", "10");
		params.put("user_id", "165");

		new PostStringRequest(this, path, params) {
			@Override
			public void onPostReturn(String result, boolean success) {
				Lg.e("  ====  success:" + success);
			}
		};
	}

	@Override
	public void onClick(View v) {
	}

}
