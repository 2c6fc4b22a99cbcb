/*
 * The application object. It keeps a static handle to itself, loads the saved User from disk, and
 * sets up image loading and a face cache at startup. It also drives a rate-the-app prompt in three
 * steps. getIsComment clears the flags and requests a signed remote config. onPostReturn sets
 * showEvaluate from the response. getShowEvaluate, when the flag is set, waits forty seconds and
 * opens CommentDialogActivity if one of the app's own screens other than welcome or login is on
 * top. The static num field ensures only one delayed check is queued at a time.
 */
package com.eltavo.constellation;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.frontia.FrontiaApplication;
import com.belvatix.utils.AppHelper;
import com.belvatix.utils.HMACSHA1;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.ui.setting.CommentDialogActivity;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.face.FaceCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UIApplication extends FrontiaApplication implements ApiClient.ApiClientCallback {
	private static UIApplication instance;
	private User mUser;
	public static boolean isBaiduId = true;

	public static boolean showEvaluate = false;
	public static boolean isCheckVersion = true;

	public User getUser_2() {
		// Never returns null. Before a user is loaded, callers get a fresh empty User, and changes
		// made to that object are not kept.
		return mUser == null ? new User() : mUser;
	}

	public void updateUser(User user) {
		// A null argument is ignored, so the current user stays.
		if (user != null)
			mUser = user;
	}
	//获取实例 全局唯一
	public static UIApplication getInstance() {
		// The field is null until onCreate runs. A null is only logged and still returned.
		if(instance == null)
			Lg.e("[UIApplication] instance is null");
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Lg.e("====  onCreate ===");
		// Assigned first so the setup calls below and any getInstance callers see it.
		instance = this;
		mUser = UserUtils.getInstance().getUserInfoFromDisk(this);
		GlideUtils.setupGlide(this);
		FaceCache.getInstance().startLoadFaceCache(this);
		// 老版本的界面用Universal-Image-Loader显示图片
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The number of delayed checks currently queued: 0 means none, 1 means one is waiting.
	 */
	private static int num = 0;

	//判断平台是否可弹出（token为 HmacSHA1.HmacSHA1Encrypt() 值）
	public void getIsComment() {
		num = 0;
		showEvaluate = false;
		String version = AppHelper.getAppVersion(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("software_id", "713453901");
		params.put("version", version);
		// The TreeMap orders the parameters by key before signing, so the token does not depend on
		// HashMap iteration order.
		String token = HMACSHA1.HmacSHA1Encrypt(new TreeMap<String, String>(params), "HMAC_KEY_PLACEHOLDER");
		String url = "http://book-soft.example/web/phone/ad/index/713453901/";
		// The version becomes the last path segment, and the token goes in the query string.
		url += version + "?token=" + token;
		// This object is passed as the callback, so the response arrives in onPostReturn.
		ApiClient.getIsComment(this, url, this);
	}

	/**
	 * 延迟一定的时间，获取当前页面为自己的app，而且不再welcome和login页面的时候，弹出评论框
	 */
	public void getShowEvaluate() {
		Lg.e("**************num*************" + num);
		Lg.e("**************showEvaluate*************" + showEvaluate);
		// The first call sets num to 1, and later calls are ignored until the delayed task resets
		// it. For example, three calls within forty seconds queue only one check.
		if (showEvaluate && num <= 0) {
			num++;
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ActivityManager manager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
					// Only the front task is requested, and its topActivity is the screen the user
					// currently sees.
					List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
					ComponentName cn = runningTaskInfos.get(0).topActivity;
					String className = cn.getClassName();
					String packageName = cn.getPackageName();
					// Cleared before the checks, so a later getShowEvaluate can schedule again
					// whatever the outcome.
					num = 0;
					Lg.e("**************className*************" + className);
					Lg.e("**************packageName*************" + packageName);
					// Nothing is shown when another app is in front.
					if (instance.getPackageName().equals(packageName)) {
						String welcomeActivity = packageName + ".WelcomeActivity";
						String loginActivity = packageName + ".ui.login.LoginActivity";
						if (!(className.equals(welcomeActivity) || className.equals(loginActivity))) {
							// Checked again because onPostReturn or getIsComment may have changed
							// the flag during the delay. It is cleared after starting, so each
							// true result opens the dialog once.
							if (showEvaluate) {
								Lg.e("**************start CommentDialogActivity*************");
								Intent intent = new Intent(instance, CommentDialogActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Starting an activity from the application context needs
								// FLAG_ACTIVITY_NEW_TASK.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								instance.startActivity(intent);
								showEvaluate = false;
							}
						}
					}
				}
			}, 40 * 1000);
		}
	}

	@Override
	public void onPostReturn(Map<String, Object> result) {
		// A null response leaves showEvaluate unchanged.
		if (result != null) {
			try {
				Lg.e(">>>>>>>>>>>>>>>>>>" + result);
				// The expected shape is result.entity.ad_json.showEvaluate. A missing level or a
				// non-map value throws, and the exception is caught and printed, leaving the flag
				// as it was (false after getIsComment).
				Map<String, Object> entity = (Map<String, Object>) result.get("entity");
				Map<String, Object> ad_json = (Map<String, Object>) entity.get("ad_json");
				String showStr = ad_json.get("showEvaluate") == null ? "" : ad_json.get("showEvaluate").toString();
				// Only the string "1" turns the prompt on. Because toString is applied first, an
				// Integer 1 passes but a Double 1.0 ("1.0") does not.
				if ("1".equals(showStr)) {
					showEvaluate = true;
				} else {
					showEvaluate = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
