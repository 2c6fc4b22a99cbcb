/*
 * Settings screen hosted in a FragmentActivity. onAttach stores the activity and, when it is Home,
 * turns off Home's sliding menu; onDestroy turns it back on. onCreateView builds the views in
 * initViews: it wires click listeners, binds the push switch to the push preferences, and shows
 * logout only for a stored userId. The version row first calls getData, which compares the server
 * version with the local versionName and sets isDownload and downloadUrl; a later tap opens that
 * URL. Logout clears the user preferences and sends "logoutUserAction" through
 * LocalBroadcastManager, which LocalReceiver routes to onReceiveLogoutUser.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellations.push.AddAlarmService;
import com.eltavo.constellations.utils.FileUtils;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.ShareUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.SlideLayer;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 设置页面
 */
@SuppressLint("ValidFragment")
public class Setting_fragment extends FragmentWithSlideLayer implements View.OnClickListener {
	/**
	 * Set in onAttach. onCreateView, initViews and every click handler use it, so they rely on the
	 * fragment already being attached.
	 */
	FragmentActivity context;
	View contentView;
	ImageView logout_iv;
	SharedPreferencesDao userSp;
	RelativeLayout versionRl;
	ImageView iv_version_new;
	LoadingDialog3 loadingDialog;
	SlideLayer parentSlideLayer;
	private String versionNum;
	TextView tv_versionDrawable, tv_versionNum;
	/**
	 * isDownload stays false until getData sees a different server version. downloadUrl is stored
	 * from any successful reply, but the version row opens it only when isDownload is true.
	 */
	boolean isDownload ;
	String downloadUrl ;
	SharedPreferencesDao push_sh;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host activity is not a FragmentActivity.
		context = (FragmentActivity) activity;
		super.onAttach(activity);
		// Home.menu is static. Sliding is disabled while settings are attached and restored in
		// onDestroy.
		if (context instanceof Home && Home.menu != null)
			Home.menu.setSlidingEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.setting, null);
		push_sh = new SharedPreferencesDao(context, "sharedpreference_push", 0);
		initViews();
		return contentView;
	}

	// 初始化
	private void initViews() {
		iv_version_new = (ImageView) contentView.findViewById(R.id.setting_version_new_iv);
		contentView.findViewById(R.id.setting_back_btn).setOnClickListener(this);
		contentView.findViewById(R.id.setting_pingjia_tv).setOnClickListener(this);
		contentView.findViewById(R.id.setting_fenxiang_tv).setOnClickListener(this);
		contentView.findViewById(R.id.setting_clearcache_tv).setOnClickListener(this);
		contentView.findViewById(R.id.setting_aboutus_tv).setOnClickListener(this);
		contentView.findViewById(R.id.setting_help_tv).setOnClickListener(this);
		contentView.findViewById(R.id.setting_feedback_tv).setOnClickListener(this);
		logout_iv = (ImageView) contentView.findViewById(R.id.setting_logout_iv);

		userSp = new SharedPreferencesDao(context, "user_sp", 0);
		// With no stored userId, the logout image keeps its layout visibility and gets no click
		// listener.
		if (!"".equals(userSp.getMess("userId"))) {
			logout_iv.setVisibility(View.VISIBLE);
			logout_iv.setOnClickListener(this);
		}
		tv_versionDrawable = (TextView) contentView.findViewById(R.id.setting_version_detection);
		loadingDialog = new LoadingDialog3(context);

		tv_versionNum = (TextView) contentView.findViewById(R.id.setting_current_version);
		versionNum = getLocalVersion();
		tv_versionNum.setText(versionNum == "" ? "" : "当前版本:" + versionNum);

		contentView.findViewById(R.id.version_rl).setOnClickListener(this);

		Switch tuisong_switch = (Switch) contentView.findViewById(R.id.setting_tuisong_switch);
		// The switch starts from the saved push flag, and each toggle writes the new value back
		// immediately.
		tuisong_switch.setChecked(push_sh.isPushable());
		
		tuisong_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				push_sh.setPushable(isChecked);
			}
		});

		// interactListener is registered here and removed in onDestroy, so the two calls must stay
		// paired.
		slideLayer = (SlideLayer) contentView.findViewById(R.id.setting_slideLayer);
		slideLayer.addOnInteractListener(interactListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_btn:
			// Pops the back stack only when this fragment was added under its class name as tag.
			// Otherwise the back button does nothing.
			if (context.getSupportFragmentManager().findFragmentByTag(Setting_fragment.class.getName())!=null) {
				context.getSupportFragmentManager().popBackStack();
			}
			break;
		case R.id.setting_pingjia_tv:
			LittleUtils.appraiseApp(context);
			break;
		case R.id.setting_fenxiang_tv:
			HashMap<String, String> shareParams = new HashMap<String, String>();
			shareParams.put("titleText", "九点星座");
			shareParams.put("content", getResources().getString(R.string.app_intro));
			shareParams.put("titleUrl", "http://app.mi.com/detail/67166");
			new ShareUtils(context, shareParams, contentView, true, null);
			break;
		case R.id.setting_clearcache_tv:
			// Clears the file cache, RequestDataTask's LRU cache and the image loader's memory
			// cache, then confirms with a toast.
			FileUtils.clearCache(context);
			RequestDataTask.clearLruCache();
			ImageLoader.getInstance().clearMemoryCache();
			TipUtil.ShowText(context, "清除完毕");
			break;
		case R.id.setting_aboutus_tv:
			// About and feedback both open Aboutus in the slide layer and differ only in the
			// second argument, 1 or 2.
			openSlideLayer(new Aboutus(slideLayer, 1));
			break;
		case R.id.version_rl:
			// The first tap, or any tap after a failed or same-version check, runs getData. A tap
			// after a newer version was found opens downloadUrl with ACTION_VIEW.
			if(isDownload&&!TextUtils.isEmpty(downloadUrl)){
			        Uri uri = Uri.parse(downloadUrl);  
			        Intent it = new Intent(Intent.ACTION_VIEW, uri);
			        startActivity(it);
			}else{
				getData();
			}
			
			break;
		case R.id.setting_feedback_tv:
			openSlideLayer(new Aboutus(slideLayer, 2));
			break;
		case R.id.setting_help_tv:
			Intent helpIntent = new Intent(context, WebviewActivity.class);
			helpIntent.putExtra("url", "http://service.example/ws/help/help.html");
			helpIntent.putExtra("title", "帮助");
			context.startActivity(helpIntent);
			break;
		case R.id.setting_logout_iv:
			// Preferences are deleted before the broadcast, so receivers that reread "user_sp"
			// already see no userId. The Intent carries no extras, and LocalReceiver's logout
			// branch does not require any.
			logout_iv.setVisibility(View.GONE);
			Intent i = new Intent(context, AddAlarmService.class);
			context.startService(i);

			userSp.deteletMess();
			LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
			Intent intent = new Intent("logoutUserAction");
			bm.sendBroadcast(intent);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// onDestroy undoes onAttach and initViews: it removes the listener and re-enables Home's
		// sliding menu.
		slideLayer.removeOnInteractListener(interactListener);
		if (context instanceof Home && Home.menu != null) {
			Home.menu.setSlidingEnabled(true);
			Home.menu.setTouchModeAbove(1);
		}
		super.onDestroy();
	}

	// 得到当前版本
	private String getLocalVersion() {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		// Stays "" if the package lookup fails. initViews then shows no version text.
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	// 得到升级版本数据
	private void getData() {
		String path = "http://service.example/v1/appServer/getAppById";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", "34");
		loadingDialog.show();
		new RequestDataTask(context, path, params, false) {

			@Override
			public void onPostReturn(String result) {
				// The loading dialog is dismissed before parsing, so it closes on success, failure
				// and exceptions alike.
				loadingDialog.dismiss();
				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result, Map.class);
						if (map.get("msg").equals("success")) {
							Map<String, Object> appEntity = (Map<String, Object>) map.get("appEntity");
							String version = (String) appEntity.get("androidVersion");
							downloadUrl = (String) appEntity.get("downloadUrl");
							if (!TextUtils.isEmpty(version)) {
								// The check is plain string equality, so any difference counts as
								// new. For example, local "2.1" and server "2.0" still shows
								// "最新版本:2.0" and enables the download.
								if (versionNum.equals(version)) {
									TipUtil.ShowText(context, "已是最新版本");
								} else {
									iv_version_new.setVisibility(View.VISIBLE);
									tv_versionNum.setText("最新版本:" + version);
									isDownload = true;
								}
							} else {
								TipUtil.ShowText(context, "未获取到数据");
							}
						} else {
							TipUtil.ShowText(context, "未获取到数据");
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipUtil.ShowText(context, "网络环境糟糕，稍后请重试");
					}

				} else {
					TipUtil.ShowText(context, "网络环境糟糕，稍后请重试");
				}
			}
		};

	}

	/**
	 * Every callback is empty. The listener exists only for the add and remove calls in initViews
	 * and onDestroy.
	 */
	private SlideLayer.OnInteractListener interactListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpen() {
		}

		@Override
		public void onOpened() {
		}

		@Override
		public void onClosed() {
		}

		@Override
		public void onClose() {
		}
	};

}
