/*
 * Drives sign-in, registration and profile changes for the login screens through one shared
 * instance. That instance holds the current Context, a User built up from third-party data, the
 * callback of whichever screen set it last, and the action in progress. Third-party sign-in goes
 * from shareSdkAuth through ShareSDK authorization to onComplete, which fills the User and posts a
 * message that handleMessage turns into postLogin. The broadcast path set up by
 * registerXiaomiReceiver also ends in postLogin. Every request goes through postData, which
 * reports back to the callback under the action captured when that request began.
 */
package com.eltavo.constellation.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.http.PostMapRequest;
import com.belvatix.utils.lg.Lg;
import com.mob.tools.utils.UIHandler;
import com.eltavo.constellation.UIApplication;
import com.eltavo.constellation.api.ApiClientUser;
import com.eltavo.constellation.api.ApiParse;
import com.eltavo.constellation.api.ApiToken;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.push.BPushUtils;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.LocalReceiver;
import com.eltavo.constellation.utils.MobclickUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginHelper implements ILoginHelper, PlatformActionListener,Handler.Callback
{
	/**
	 * Created lazily by getInstance and shared by every screen that asks for it.
	 */
	private static LoginHelper instance;
	/**
	 * Replaced on each getInstance call; it is used to start activities, build requests and read
	 * preferences.
	 */
	private Context context;
	/**
	 * Collects openId, nickname, avatar and sex from the third-party platform, and initParamsOther
	 * turns these into login parameters; the broadcast receiver replaces the whole object.
	 */
	private User userBean;
	/**
	 * Set by the screen currently in front. Every notify site checks it for null, and fragments
	 * set it to null in onDestroy so late replies are dropped.
	 */
	LoginCallback mLoginCallback;

	// 回调参数
	enum LoginAction { Login_Enter, Login_Register, Login_Other, Login_Modify}
	/**
	 * Last action started; handleMessage reports cancel and error under this value, while postData
	 * is handed its own copy.
	 */
	private LoginAction mLoginAction;
	
	/**
	 * Private so that getInstance is the only way in; ShareSDK is initialised here, once, with the
	 * first Context given.
	 */
	private LoginHelper(Context context)
	{
		this.context = context;
		ShareSDK.initSDK(context);
		userBean = new User();
	}

	/**
	 * Double-checked lock: the synchronized block runs only while instance is null, and the inner
	 * check stops two threads that both saw null from building two helpers. The context is swapped
	 * after that on every call.
	 */
	public static LoginHelper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (LoginHelper.class)
			{
				if (instance == null)
				{
					instance = new LoginHelper(context);
				}
			}
		}
		instance.context = context;// 用当前页面，先前的页面可能已关闭
		return instance;
	}
	
	LocalReceiver localReceiver;
	BroadcastUtils broadcastUtils;
	/**
	 * Must run before postXiaomiLogin so the reply broadcast on "xiaomilogin" finds a receiver.
	 * The User in the Bundle replaces userBean and is sent through initParamsOther(null), which
	 * keeps its avatar as it is.
	 */
	public void registerXiaomiReceiver()
	{
		localReceiver = new LocalReceiver()
		{
			@Override
			public void onReceiveXiaomi(Bundle content)   
			{
				userBean = (User) content.getSerializable("ParcelableKey"); // 获取向User写入的数据
				HashMap<String, String> params = initParamsOther(null);
				postLogin(params);
			}
		};
		BroadcastUtils.registerBroadcastReceiver(context, "xiaomilogin",localReceiver);
	}
	/**
	 * Unregisters the receiver made by the most recent registerXiaomiReceiver call.
	 */
	public void unregisterXiaomiReceiver()
	{
		BroadcastUtils.unregisterReceiver(context, localReceiver);
	}
	
	//================================================
	// ----------- 第三方登陆 ------------
	//================================================
	private final int MSG_AUTH_CANCEL = 3;
	/**
	 * onCancel and onError carry these codes in arg1 and leave what at 0, so handleMessage reaches
	 * them through its default branch; the completion result travels in what.
	 */
	private final int MSG_AUTH_ERROR = 4;
	private final int MSG_AUTH_COMPLETE = 5;
	
	/**
	 * plat is a ShareSDK platform name. The action is set before onStartLogin so that a later
	 * cancel or error is reported as Login_Other.
	 */
	public void shareSdkAuth(String plat)
	{
		Lg.d("---  第三方登陆  --- " + plat);
		mLoginAction = LoginAction.Login_Other;
		if (mLoginCallback != null)
		mLoginCallback.onStartLogin();
		authorize(ShareSDK.getPlatform(context, plat));
	}
	
	// ----------- 小米登陆 -------------
	public void postXiaomiLogin()
	{
		// The screen is only opened when a callback is set, so the reply always has a listener to
		// report to.
		if (mLoginCallback != null)
		{
			Intent intent = new Intent(context, XiaomiActivity.class);
			context.startActivity(intent);
		}
	}
	
    /**
     * removeAccount drops any cached authorization, so showUser makes the user authorize again,
     * and this helper receives the result in onComplete, onError or onCancel.
     */
    private void authorize(Platform plat) 
    {
    	// 清除缓存
    	plat.removeAccount();
    	
    	plat.setPlatformActionListener(this);
    	plat.showUser(null);
    }
    
    
    
    //================================================
  	// ----------- 网络请求 ------------
	//================================================

    /**
     * 用户注册
     */
	public void postRegister(HashMap<String, String> params)
	{
		Lg.d("-----  用户注册  -----");
		mLoginAction = LoginAction.Login_Register;
		if (mLoginCallback != null)
		mLoginCallback.onStartLogin();
		postData(PATH.Url_userRegister, params, mLoginAction);
	}
	
	/**
	 * 登陆
	 */
	public void postLogin(HashMap<String, String> params)
	{
		Lg.d("----  用户登陆    -------");
		mLoginAction = LoginAction.Login_Enter;
		if (mLoginCallback != null)
		mLoginCallback.onStartLogin();
		postData(PATH.Url_userLogin, params, mLoginAction);
	}
	
	/**
	 * 修改用户信息
	 */
	public void postModifyData(HashMap<String, String> params)
	{
		Lg.d("----  修改用户信息 -------");
		mLoginAction = LoginAction.Login_Modify;
		if (mLoginCallback != null)
		mLoginCallback.onStartLogin();
		// The token is derived by ApiToken from the deviceId and uid pair. The same device id and
		// user id then follow it as path segments: Url_userModify, then token, then device id,
		// then user id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("deviceId",DeviceUtils.getIMEI(context));
		map.put("uid", UserUtils.getUserId(context));
		String token = ApiToken.getToken(context, map);
		String url = PATH.Url_userModify +"/"+token+"/"+DeviceUtils.getIMEI(context)+"/"+UserUtils.getUserId(context);
		postData(url, params, mLoginAction);	
	}
	
    @Override
    public boolean handleMessage(Message msg) 
	{
		// Completion arrives in what; cancel and error arrive in arg1, with what left at 0.
		switch (msg.what) 
		{
			case MSG_AUTH_COMPLETE:
				Lg.d("第三方登陆成功.... 准备注册.....");
				@SuppressWarnings("unchecked")
				HashMap<String, Object> userMap = (HashMap<String, Object>) msg.obj;
				// Runs after onComplete has filled userBean, so the params carry the platform's
				// openId, nickname and sex, plus any avatar found in the result map.
				HashMap<String, String> params = initParamsOther(userMap);
				postLogin(params);
				break;
			default:
				switch (msg.arg1) 
				{
				
					case MSG_AUTH_CANCEL:
					{
						Lg.d("----  取消第三方登陆  ---------");	
						if (mLoginCallback != null)
						mLoginCallback.onError(mLoginAction, "取消授权..");
						break;
					}
					case MSG_AUTH_ERROR:
					{
						Lg.d("----  第三方登陆失败  -----");	
						if (mLoginCallback != null)
						mLoginCallback.onError(mLoginAction, "授权失败");
						break;
					}
				}
				break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action)
	{
		// A new Message leaves what at 0, so this one is routed by arg1 to the cancel case.
		Message msg = new Message();
		msg.arg1 = MSG_AUTH_CANCEL;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) 
	{
		Message msg = new Message();
		msg.arg1 = MSG_AUTH_COMPLETE;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		// These fields are filled before msg2 is posted below, so handleMessage reads a complete
		// userBean when it builds the login parameters.
		userBean.setOpenId(platform.getDb().getUserId());
		userBean.setNickName(platform.getDb().getUserName());
		userBean.setAvastar(platform.getDb().getUserIcon());
		// Gender letters map to server codes: "m" becomes "1", "f" becomes "2", and anything else,
		// null included, becomes "0".
		String sex = platform.getDb().getUserGender();
		if("m".equals(sex))
		{
			userBean.setSex("1");
		}
		else if("f".equals(sex))
		{
			userBean.setSex("2");
		}
		else
		{
			userBean.setSex("0");
		}
			
		Message msg2 = new Message();
		msg2.what = MSG_AUTH_COMPLETE;
		msg2.obj = res;
		UIHandler.sendMessage(msg2, this);
		
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) 
	{
		t.printStackTrace();
		// Clears the failed authorization so the next attempt starts fresh before the error is
		// reported.
		platform.removeAccount();
		Message msg = new Message();
		msg.arg1 = MSG_AUTH_ERROR;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * The platform map can only override the avatar: "figureurl_qq_2" wins over "avatar_large",
	 * and a null map leaves the avatar already in userBean. The five parameters are then copied
	 * from userBean.
	 */
	protected HashMap<String, String> initParamsOther(HashMap<String, Object> platform)
	{
		if (userBean == null)
			userBean = new User();
		if (platform != null)
		{
			if (platform.get("figureurl_qq_2") != null)
			{
				userBean.setAvastar(platform.get("figureurl_qq_2").toString());
			} 
			else if (platform.get("avatar_large") != null) 
			{
				userBean.setAvastar(platform.get("avatar_large").toString());
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openId", userBean.getOpenId());
		params.put("username", userBean.getNickName());
		params.put("avatar", userBean.getAvastar());
		params.put("bloodType", userBean.getBloodType());
		params.put("sex", userBean.getSex());
		return params;
	}

	/**
	 * 网络请求处理
	 * 
	 * @param url
	 * @param params
	 */
	void postData(String url, HashMap<String, String> params, final LoginAction mLoginAction) 
	{
		// Only the parameter names are logged, not their values.
		Lg.e("请求接口:" + url + " \n参数:" + params.keySet());
		
		// The final mLoginAction parameter shadows the field, so the reply is reported under the
		// action this request began with, even if another request changes the field in the
		// meantime.
		new PostMapRequest(context, url, params,false)
		{
			@Override
			public void onPostReturn(Map<String, Object> result, boolean success) 
			{
				// With no callback or context the reply is ignored, which is how a destroyed
				// screen stops hearing about it.
				if (mLoginCallback == null 
					|| context == null) 
					return;
				// A null result or a failed transport gives the generic "操作失败" message; otherwise
				// the server's message key decides the branch.
				if (result != null && success)
				{
					String msg = String.valueOf(result.get(ConstantsUtils.MsgKey));
					try 
					{
						if (ConstantsUtils.isSuccess(msg))
						{
							// 请求成功
							Lg.d("----  请求成功  ------");
							// The user is parsed from "entity" and stored before onSuccess runs,
							// so the screen it notifies can read the saved user.
							User mUser = ApiParse.parseUserInfo((Map<String, Object>) result.get("entity"));
							UserUtils.getInstance().writeUserInfo(context, mUser);// 写入用户信息
							ApiClientUser.getUserClickRecords(context,mUser.getUserId());//请求我的收藏信息
							mLoginCallback.onSuccess(mLoginAction,mUser);
							// Runs after the encrypt key is fetched, and only for Login_Enter: if
							// either stored push id is empty the app flag is cleared, otherwise
							// push info is updated.
							ApiToken.getEncryptKey(context, new ApiToken.afterGetEncryptKey()
							{
								@Override
								public void performCallback(String encryptKey)
								{
									if(mLoginAction == LoginAction.Login_Enter)
									{
										SpUtils sp = new SpUtils(context, "baidu_push_sp",
												Context.MODE_PRIVATE);
										String baidu_id = sp
												.getMessString("baidu_userId");
										String baidu_channelid = sp
												.getMessString("baidu_channelId");
										if("".equals(baidu_id) || "".equals(baidu_channelid))
										{
											UIApplication.isBaiduId = false;
										}else
										{
											BPushUtils.updatePushInfo(context);
										}
									}
								}
							});
							// When push is switched on, its tags are deleted after every
							// successful request.
							if(BPushUtils.switchPush(context))
								BPushUtils.delPushTags(context);
							// umen 统计
							if(mLoginAction == LoginAction.Login_Register)
								MobclickUtils.onLogin(context);
							else if(mLoginAction == LoginAction.Login_Enter)
								MobclickUtils.onLoginEnter(context);
						} 
						else if (ConstantsUtils.isExist(msg)) 
						{
							// An "exists" reply and a plain failure both reach the screen as the
							// text HttpMsg maps the message key to.
							mLoginCallback.onError(mLoginAction,HttpMsg.getState(msg));
						} 
						else 
						{
							// 请求失败
							Lg.d("----  请求失败   -----");
							mLoginCallback.onError(mLoginAction,HttpMsg.getState(msg));
						}
					}
					catch (Exception e) 
					{
						// An exception while parsing or storing is reported like a failed reply,
						// using the same message-key text.
						Lg.d("----  请求失败   -----");
						Lg.e(e.toString());
						mLoginCallback.onError(mLoginAction,HttpMsg.getState(msg));
						return;
					}
				}
				else
				{
					// 请求失败
					Lg.d("----  请求失败   -----");
					mLoginCallback.onError(mLoginAction,"操作失败");
				}
			}

		};
	}

	/**
	 * Passing null detaches the current screen; postData then drops replies.
	 */
	public void setLoginCallback(LoginCallback mLoginCallback) 
	{
		this.mLoginCallback = mLoginCallback;
	}
}
