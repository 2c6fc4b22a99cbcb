/*
 * Static entry points through which the Cocos scene reaches the Android side: user data, message
 * count, screen size, network state, navigation, sharing and logging. Each method first takes the
 * running CocosActivity from getContext(). When there is none, it does nothing or returns a
 * fallback such as "false", "0" or "null". UI work is posted to that activity's UI thread, and
 * results go back either as strings (plain values or JSON) or as JavaScript run through
 * CocosActivity.onPerformJsCode. The only shared state here is the static login dialog, which
 * CocosActivity.onDestroy clears.
 */
package com.eltavo.constellation.cocos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.http.NetUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class CocoUtils {
	
	static LoginDialog mLoginDialog;

	/**
	 * 结束cocos进程
	 */
	public static void killCocosJsProcess() {
		// Passes false to finishCocos, while onToggleSlideMenu passes true; the two exits differ
		// only in that flag.
		if(getContext()!=null) {
			UIHepler.finishCocos(getContext(), false);
		}
	}
	
	/**
	 * Casts whatever CocosActivity holds to an Activity, so it can be null; every caller here
	 * checks for null before use.
	 */
	static Activity getContext() {
		return (Activity) CocosActivity.getContext();
	}
	
	public static void stopCocosRecord() {
		CocosActivity.stopRecord();
	}
	
	/**
	 * android 
	 * 友盟统计事件
	 * @param eventId
	 */
	public static void onMobEvent(String eventId) {
		if(getContext()!=null) {
			// Sends the event id as a broadcast with action "com.cocos.MobclickAgent"; nothing is
			// sent when no activity is running.
			BroadcastUtils.sendBroadcast2(getContext(), "com.cocos.MobclickAgent", eventId);
		}
	}

	
	/**
	 * 获取用户信息 user对象
	 */
	static User getUserBean() {
		// Returns null both when no activity is running and when the stored id equals
		// User.default_uid; callers treat null as "not logged in".
		if(getContext()==null)return null;
		User mUser= UserUtils.getInstance().getUserInfoFromDisk(getContext());
		   return User.default_uid.equals(mUser.getUserId())?null:mUser;
	}
	
	/**
	 * 获取消息数
	 * @return
	 */
	public static String getMessageCount() {
		if(getContext()==null)return String.valueOf(0);
		// Reads "message" from the "user_sp" preferences and clamps negatives to zero, e.g. a
		// stored -3 is returned as "0" and 5 as "5".
		SpUtils mSpUtils=new SpUtils(getContext(),"user_sp", 4);
		int sp=mSpUtils.getMessInt("message");
		sp=sp>0?sp:0;
		return String.valueOf(sp);
	}
	
	
	/**
	 * 通知更新消息数目
	 */
	public static void onNotifyMessage(int count) {
		if(getContext()!=null) {
			// Builds a call such as jsbUtil.setMessageCount(5), which onPerformJsCode queues on
			// the GL thread.
			CocosActivity.onPerformJsCode("jsbUtil.setMessageCount(" + count + ")");
		}
	}
	
	/**
	 * 吐司信息
	 * @param text
	 */
	public static void onToast(final String text) {
		if(getContext()!=null) {
			// The toast is posted to the UI thread so callers on other threads can use it; the
			// activity is looked up again when the runnable runs.
			getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TipUtils.ShowText(getContext(), text);
				}
			});
		}
	}
 
	/**
	 * 判断是否是wifi网络
	 * @return
	 */
	public static String isWifi() {
		// Answers with the strings "true" or "false" rather than a boolean, and with "false" when
		// no activity is running.
		if(getContext()==null) {
			Lg.e("===  准备更新cocos资源  判断是否是wifi环境: false");
			return "false";
		}
		boolean isWifi = NetUtils.isWifi(getContext());
		Lg.e("===  准备更新cocos资源  判断是否是wifi环境: " + isWifi);
		return isWifi+"";
	}
	
	/**
	 * 提示在非wifi环境更新
	 */
	public static void showTip() {
		if(getContext()==null)
			return;
		getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checks again inside the runnable because the activity can be gone by the
						// time the UI thread runs it.
						if(getContext()!=null){
							Lg.e("==== 弹出提示框 =====");
							AlertDialog.Builder alertDialog=new AlertDialog.Builder(getContext());
							alertDialog.setMessage("当前非wifi环境,是否更新资源?");
							alertDialog.setTitle("提示");
							alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirm runs the same script as CocosActivity.updateResource
									// to start the update; cancel only closes the dialog.
									CocosActivity.onPerformJsCode("cc.director.getRunningScene().runUpdate()");
									dialog.dismiss();
								}
							});
							alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
 									dialog.dismiss();
								}
							});
							alertDialog.create().show();
						}
					}
				});
	}
	
	/**
	 * 没有网络时,打开系统网络设置
	 */
	public static void openNetSetting() {
		if(getContext()==null)return;
		getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getContext()!=null)
							NetUtils.openSettingNet(getContext());
					}
				});
	}
	
	/**
	 * Log
	 * @param msg
	 */
	public static void ccLog(String msg) {
		// Prefixes every scene message with "cocos:" and logs it at error level.
		Lg.e("cocos:"+msg);
	}
	
	/**
	 * 开关滑动菜单
	 */
	public static void onToggleSlideMenu() {
		// The try covers only the posting of the runnable; an exception thrown later on the UI
		// thread is not caught here.
		try {
			if(getContext()!=null) {
				getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UIHepler.finishCocos(getContext(), true);
					}
				});
			}
		} catch (Exception e) {
			Lg.e(e.toString());
			TipUtils.ShowText(getContext(), "操作失败...");
		}
	}
	
	/**
	 * 获取当前工具类型
	 * @return
	 */
	public static int getToolsType() {
		// Holds the "currentType" extra set in CocosActivity.onCreate; it is 0 before that and
		// after onDestroy resets it.
		return UIHepler.CocosType;
	}
	
	/**
	 * 打开消息界面
	 */
	public static void goMessageActivity() {
		try {
			if(getContext()!=null) {
				getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getContext()!=null){
							// A guest gets the login dialog instead of the message screen; the
							// dialog is created once a screen and kept in a static field until
							// CocosActivity.onDestroy drops it.
							if(getUserBean()==null) {
								if(mLoginDialog==null)
									mLoginDialog=new LoginDialog(getContext());
								mLoginDialog.show();
							}else {
								UIHepler.goMessageActivity(getContext());
							}
						}
					}
				});
			}
		} catch (Exception e) {
			Lg.e(e.toString());
			TipUtils.ShowText(getContext(), "操作失败...");
		}
	}
	
	/**
	 * 打开星语详情页
	 * @param contentId  星语的id
	 */
	public static void goBlogDetails(final String contentId) {
		try {
			if(getContext()!=null)
				getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getContext()!=null){
							UIHepler.goStarSayDetails(getContext(), contentId);
						}
					}
				});
		} catch (Exception e) {
			Lg.e(e.toString());
			TipUtils.ShowText(getContext(), "操作失败...");
		}
	}
	
	/**
	 * 获取屏幕宽高
	 * @return
	 */
	public static String getScreenSize() {
		// Returns JSON such as {"height":1920,"width":1080,"statusHeight":72}, or the literal
		// string "null" when there is no activity or a lookup fails.
		try {
			if(getContext()==null)return "null";
			int height= DeviceUtils.getScreenHeight(getContext());
			int width=DeviceUtils.getScreenWidth(getContext());
			int statusHeight=DeviceUtils.getStatuBarHeight(getContext());
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("height", height);
			jsonObject.put("width", width);
			jsonObject.put("statusHeight", statusHeight);
			return jsonObject.toString();
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return "null";
	}
	
	/**
	 * 打开发布说说界面
	 */
	public static void goBlogPublish() {
		try {
			if(getContext()!=null)
				getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getContext()!=null)
							UIHepler.goStarSayPublish(getContext(),CocosActivity.PUBLISH_BLOG);
					}
				});
		} catch (Exception e) {
			Lg.e(e.toString());
			TipUtils.ShowText(getContext(), "操作失败...");
		}
	}
	
	/**
	 * 启动星语录音线程
	 */
	public static void handleBlogRecode() {
		// Starts or resumes the microphone thread through CocosActivity.handleRecode.
		if(getContext()!=null)
			CocosActivity.handleRecode();
	}
	
	
	/**
	 * 分享
	 * @param shareJson
	 */
	public static void onShare(final String shareJson){
		try {
			if(getContext()==null)
			{
			Lg.e("====  retrun  =====");
				return;
			}
			Lg.e("=======   onShare   =====");
			// Parsing happens on the caller's thread, so malformed JSON is caught by the outer
			// catch before anything is posted, while a missing key fails inside the runnable and
			// is caught by the inner catch.
			final JSONObject jsonObject=new JSONObject(shareJson);
			getContext().runOnUiThread(new Runnable() {
				public void run() {
				  try {
					  Lg.e("=======   runOnUiThread  onShare   =====");
					  int shareType=jsonObject.getInt("shareType");
					  String titleUrl=jsonObject.getString("titleUrl");
					  String content=jsonObject.getString("content");
					  String title=jsonObject.getString("title");
					  String imageUrl=jsonObject.getString("imageUrl");
					  HashMap<String, String> params=new HashMap<String, String>();
					  params.put("titleUrl", titleUrl);
					  // Renames the keys for the share screen: "title" becomes "titleText" and
					  // "imageUrl" becomes "imgUrl".
					  params.put("titleText", title);
					  params.put("content", content);
					  params.put("imgUrl", imageUrl);
					  Lg.d("=== cocos分享  :"+params.toString());
					  Intent it=new Intent(getContext(),CocosShareActivity.class);
					  it.putExtra("shareParams", params);
					  it.putExtra("type", shareType);
					  getContext().startActivity(it);
					} catch (Exception e) {
						Lg.e(e.toString());
						TipUtils.ShowText(getContext(), "操作失败...");
					}
				}
			});
		} catch (Exception e) {
			Lg.e(e.toString());
			TipUtils.ShowText(getContext(), "操作失败...");
		}
		
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	public static String getUserInfo() {
		try {
			User mUser=getUserBean();
			if(null==mUser)
				return "null";
			JSONObject mUserInfo=new JSONObject();
			// Expects a birthday like "1990-05-21", which gives "1990", "05" and "21" as strings;
			// a value with fewer than three parts throws, and the method then returns "null".
			String[] birthday=mUser.getBirthday().split("-");
			mUserInfo.put("birthyear", birthday[0]);
			mUserInfo.put("birthmonth", birthday[1]);
			mUserInfo.put("birthday", birthday[2]);
			mUserInfo.put("blood", mUser.getBloodType());
			mUserInfo.put("sex", mUser.getSex());
			mUserInfo.put("tags", mUser.getTag());
			mUserInfo.put("isLock", mUser.getIsLocked());
			mUserInfo.put("constellation", mUser.getConstellation());
			mUserInfo.put("userId", mUser.getUserId());
			mUserInfo.put("username", mUser.getNickName());
			mUserInfo.put("avatar", mUser.getAvastar());
			return mUserInfo.toString();
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return "null";
	}

}
