/*
 * Builds the settings screen. initViews wires each row to onClick, shows the app version and a
 * login-dependent logout icon, starts an asynchronous cache-size lookup and sets up the push
 * switch. onClick dispatches by view id to sharing, rating, cache clearing, navigation through the
 * hosting SettingActivity, an update check and logout. The cache text view is shared state:
 * showDiskCacheSize fills it and deleteDiskCache blanks it after a successful delete. The loading
 * dialog is created on the first version check, dismissed when the update SDK reports completion,
 * and released in onDestroy.
 */
package com.eltavo.constellation.ui.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.belvatix.utils.AppHelper;
import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.LoadingDialog;
import com.eltavo.constellation.R;
import com.eltavo.constellation.UIApplication;
import com.eltavo.constellation.camera.adapter.WMDownLoadedSQLite;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.push.BPushUtils;
import com.eltavo.constellation.utils.CacheFile;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;

/**
 * Setting Fragment
 *
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Hosting activity captured in onAttach. onClick casts it to SettingActivity for the about-us
	 * and feedback rows, so this fragment must be attached to that activity.
	 */
	Activity mContext;
	TextView cacheSize_tv;
	ImageView logout_iv, iv_version_new;
	/**
	 * Created on the first version-row click and reused for later checks.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public int getLayoutId() {
		return R.layout.setting_fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews(View root) {
		iv_version_new=(ImageView) root.findViewById(R.id.setting_version_new_iv);
		root.findViewById(R.id.commont_menu).setOnClickListener(this);
		root.findViewById(R.id.setting_pingjia_tv).setOnClickListener(this);
		root.findViewById(R.id.setting_fenxiang_tv).setOnClickListener(this);
		root.findViewById(R.id.setting_clearcache_tv).setOnClickListener(this);
		root.findViewById(R.id.setting_aboutus_tv).setOnClickListener(this);
		root.findViewById(R.id.setting_help_tv).setOnClickListener(this);
		root.findViewById(R.id.setting_feedback_tv).setOnClickListener(this);
		root.findViewById(R.id.version_rl).setOnClickListener(this);
		logout_iv = (ImageView) root.findViewById(R.id.setting_logout_iv);
		cacheSize_tv = (TextView) root.findViewById(R.id.setting_cachesize_tv);
		TextView version_tv=(TextView) root.findViewById(R.id.setting_current_version);
		// The version is read when the views are created, so the label shows the installed build.
		version_tv.setText("当前版本:"+AppHelper.getAppVersion(getActivity()));
		// Runs asynchronously, so cacheSize_tv must already be assigned above, because the
		// callback writes to it.
		showDiskCacheSize();
		logout_iv.setOnClickListener(this);
		// The logout icon shows only while a user is online. Clicking it hides the icon again in
		// onClick.
		if (UserUtils.isOnline(getActivity())) {
			logout_iv.setVisibility(View.VISIBLE);
		} else {
			logout_iv.setVisibility(View.GONE);
		}
		((TextView) root.findViewById(R.id.commont_menu_title)).setText("设置");
		initTuisongView(root);
	}

	void logoutUser() {

	}

	/*
	 * 初始化推送界面switch
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initTuisongView(View root) {
		try {
			Switch tuisong_switch = (Switch) root.findViewById(R.id.setting_tuisong_switch);
			// Custom thumb and track drawables are applied only on API 16 and above, the level at
			// which Switch gained these setters.
			if (DeviceUtils.getSDKVersion() >= 16) {
				Drawable mThumbDrawable = mContext.getResources().getDrawable(R.drawable.setting_push_img);
				Drawable mTrackDrawable = mContext.getResources().getDrawable(R.drawable.selector_tuisong_switch);
				tuisong_switch.setThumbDrawable(mThumbDrawable);
				tuisong_switch.setTrackDrawable(mTrackDrawable);
			}
			// The switch starts as "user_push_switch" was saved before.
			tuisong_switch.setChecked(BPushUtils.switchPush(mContext));
			tuisong_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Lg.e("isChecked: " + isChecked);
					// A new preferences wrapper is built on every toggle. The stored flag is
					// written first, then the push helper is called for the new state.
					SpUtils sp = new SpUtils(mContext, "user_sp", 0);
					if (isChecked) {
						sp.addMess("user_push_switch", true);
						BPushUtils.delPushTags(mContext);
					} else {
						sp.addMess("user_push_switch", false);
						BPushUtils.closePush(mContext);
					}
				}
			});
		} catch (Exception e) {
			// Any exception while setting up the switch hides the whole push row and its divider
			// line.
			root.findViewById(R.id.useless_setting_tuisong_rl).setVisibility(View.GONE);
			root.findViewById(R.id.useless_setting_line1).setVisibility(View.GONE);
			Lg.e("exception: " + e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commont_menu:
			getActivity().finish();
			break;
		case R.id.setting_pingjia_tv:
			AppHelper.appraiseApp(mContext);
			break;
		case R.id.setting_fenxiang_tv:
			// Share parameters are a title, the intro text from resources and a link. idtype and
			// id are put with null values, so those keys are present but empty.
			HashMap<String, String> shareParams = new HashMap<String, String>();
			shareParams.put("titleText", "九点星座");
			shareParams.put("content", getResources().getString(R.string.app_intro));
			shareParams.put("titleUrl", "http://www.app-home.example");
			shareParams.put("idtype", null);
			shareParams.put("id", null);
			UIHepler.goShareActivity(getActivity(), shareParams);
			break;
		case R.id.setting_clearcache_tv:
			// File deletion starts asynchronously, and the downloaded-package database is cleared
			// right away without waiting for it to finish.
			if (cacheSize_tv.getText() != null) {
				deleteDiskCache();
				//删除离线包相关信息
				WMDownLoadedSQLite.newInstance(mContext).clearWMDatabase();
			}
			break;
		case R.id.setting_aboutus_tv:
			((SettingActivity) mContext).goAboutUsFragment();
			break;
		case R.id.version_rl:
			// The check runs only when the application-wide isCheckVersion flag is set. Otherwise
			// the row click does nothing.
			if(UIApplication.isCheckVersion){
				if(loadingDialog==null){
					loadingDialog=new LoadingDialog(getActivity());
				}
				loadingDialog.show();
				// The dialog stays visible until MyUICheckUpdateCallback.onCheckComplete dismisses
				// it.
				BDAutoUpdateSDK.uiUpdateAction(getActivity(), new MyUICheckUpdateCallback());
			}
			break;
		case R.id.setting_feedback_tv:
			((SettingActivity) mContext).goFeedBackFragment();
			break;
		case R.id.setting_help_tv:
			UIHepler.goWebViewActivity(mContext, "帮助", PATH.Url_helper);
			break;
		case R.id.setting_logout_iv:
			/*取消推送*/
			if (BPushUtils.switchPush(mContext)) {
				BPushUtils.delPushTags(mContext);
			}
			UserUtils.getInstance().deleteUserInfo(mContext);
			logout_iv.setVisibility(View.GONE);
			break;
		}
	}

	void deleteDiskCache() {
		CacheFile.deleteDiskCache(getActivity(), new CacheFile.AsyncTaskCallback<Boolean>() {

			@Override
			public void onPostExecute(Boolean t) {
				// A false result leaves the old size text in place. On success the text is
				// cleared, the same display as a zero-byte cache.
				if (t && cacheSize_tv != null) {
					cacheSize_tv.setText(null);
				}
			}

		});
	}

	void showDiskCacheSize() {
		CacheFile.getDiskCacheSize(getActivity(), new CacheFile.AsyncTaskCallback<Long>() {
			@Override
			public void onPostExecute(final Long t) {
				if (cacheSize_tv != null) {
					// Posting to the view runs the text update on the UI thread.
					cacheSize_tv.post(new Runnable() {

						public void run() {
							// Bytes are shifted down by 1024 twice. For example, 3,500,000 bytes
							// gives 3417 KB and 3 M, shown as 3M, while 500 bytes gives 0 KB and
							// is shown as 0KB. Only exactly zero clears the text.
							long toKB = t >>> 10;
							long toM = toKB >>> 10;
							if (t == 0) {
								cacheSize_tv.setText(null);
							} else if (toM <= 0) {
								cacheSize_tv.setText(toKB + "KB");
							} else {
								cacheSize_tv.setText((toM) + "M");
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Receives the update SDK's completion signal and closes the loading dialog if one exists.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A still-showing dialog is dismissed so it does not outlive the fragment. The reference
		// is cleared only in that case.
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}
}
