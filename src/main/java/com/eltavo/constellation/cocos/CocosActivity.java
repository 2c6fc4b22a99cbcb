/*
 * Hosts the Cocos scene and holds the static state that CocoUtils and this class share: the
 * current context, the recording thread and handler, and the pending post. After the publish
 * screen returns with PUBLISH_BLOG, the image path, text and tag are stored statically, the send
 * layer is shown through JavaScript, and handleRecode starts the microphone thread. The first
 * sample louder than 30 stops recording, plays the bubble animation and publishes the post,
 * uploading the image first when there is one. A broadcast receiver forwards message counts to the
 * scene, and share callbacks drive a loading dialog and a result image. onDestroy tears the static
 * state down.
 */
package com.eltavo.constellation.cocos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.media.RecordThread;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.qiniu.android.http.ResponseInfo;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.ApiClientQiniu;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.ShareHelper;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosActivity extends Cocos2dxActivity implements ShareHelper.OnShareListener{
	
	public static final int PUBLISH_BLOG=122; //发表星语说挂起界面requestCode;
	public static final String INTENTFILTER="com.cocos.test";
	public static final String updateResource="cc.director.getRunningScene().runUpdate()";
	/**
	 * Takes the one-based tag number and "1" or "0" for whether an image was picked, e.g.
	 * jsbUtil.ShowSAYSendLayer(1,0).
	 */
	public static final String addLayerPublish="jsbUtil.ShowSAYSendLayer(%s,%s)";
	/**
	 * Takes the microphone volume that triggered the post, e.g. jsbUtil.playPaoPao(45).
	 */
	public static final String addLayerChui="jsbUtil.playPaoPao(%s)";
	
	/**
	 * Indexed by the zero-based tag position, while the tag code sent with it is index+1; index 2
	 * sends theTag[2] with code "3".
	 */
	static String[] theTag={"情感", "交友", "吐槽", "秘密", "祈愿"};
	
	/**
	 * The handler is created once and kept, while the thread is rebuilt after stopRecord sets it
	 * to null.
	 */
	static public Handler mHandler;
	static RecordThread mThread;
	
	/**
	 * Lets only the first loud sample publish; handleRecode sets it back to true, and the handler
	 * clears it.
	 */
	public static boolean allowPublish=true;
	
	LoadingDialog mLoadingDialog;
	
	/**
	 * Reads the "args" extra from broadcasts on INTENTFILTER and passes it as an int; a missing or
	 * non-numeric value becomes 0.
	 */
	BroadcastReceiver cocosReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message=intent.getStringExtra("args");
			CocoUtils.onNotifyMessage(toInt(message));
		}
	};
	
	int toInt(String number) {
		int target=0;
		try {
			if(number!=null)
				target=Integer.valueOf(number);
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return target;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// CocosType is set from the intent before super.onCreate, so getToolsType returns it; it
		// stays 0 when the extra is absent.
		BroadcastUtils.registerBroadcastReceiver2(this, INTENTFILTER, cocosReceiver);
		long i=System.currentTimeMillis();
		Lg.e("======  进入 :binder  进程  == " +" 耗时:"+(i-UIHepler.startTime));
		if(getIntent()!=null)
			UIHepler.CocosType=getIntent().getIntExtra("currentType", 0);
		super.onCreate(savedInstanceState);
		Lg.e("====== super走完  ==  "+ "耗时:"+(System.currentTimeMillis()-i));
		ShareHelper.getInstance(getContext()).setOnShareListener(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lg.e("===  resultCode:"+resultCode+"  requestCode:"+requestCode+" PUBLISH_BLOG:"+PUBLISH_BLOG);
		// Only an OK result for PUBLISH_BLOG with extras is handled; the values go into static
		// fields that the volume handler reads later.
		if(resultCode==Activity.RESULT_OK&&requestCode==PUBLISH_BLOG) {
			if(data!=null&&data.getExtras()!=null) { 
				Bundle mBundle=data.getExtras();
				imagePath=mBundle.getString("imagePath");
				content=mBundle.getString("content");
				tagPosition=mBundle.getInt("tag",0);
				if(TextUtils.isEmpty(imagePath))
					onPerformJsCode(String.format(addLayerPublish, tagPosition+1,"0"));
				else 
					onPerformJsCode(String.format(addLayerPublish, tagPosition+1,"1"));
				handleRecode();
			}
		}
	}
	
	/**
	 * Without an image, it publishes at once with an empty image URL. With one, it uploads under
	 * "blog/" and publishes only if the returned URL is not blank and the activity still exists.
	 */
	static void publishBlog(final String userId,final String nickName,String imagePath,final String content,final int tag) {
		if(getContext()==null)return;
		if(TextUtils.isEmpty(imagePath)){
			ApiClient.publishBlog(getContext(), userId, nickName, "", content, theTag[tag], String.valueOf(tag+1));
		}else {
			 ApiClientQiniu.upload(getContext(), "blog/", imagePath, new ApiClientQiniu.UploadResult() {
				 @Override
				public void onPostRurn(String returnUrl, ResponseInfo info) {
					if(!StringUtils.isBlank(returnUrl)&&getContext()!=null)
					ApiClient.publishBlog(getContext(), userId, nickName, returnUrl, content, theTag[tag], String.valueOf(tag+1));
				}
			});
		}
	}
	
	/**
	 * 处理星语自动录音
	 */
	public static void handleRecode() {
		if(getContext()==null){
			Lg.d("---  sContext == null 直接返回  ");
			return;
		}
		allowPublish=true;
		((Activity)getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mHandler==null){
					Lg.d("----  handler为null 实例化Handler === ");
					// Created inside the UI-thread runnable, so the no-argument Handler binds to
					// the main looper and volume messages are handled there.
					mHandler=new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							try {
								int volum=msg.arg1;
								Lg.d("麦克风大小 ----  "+volum);
								// The volume comes in arg1; for example, 45 publishes while the
								// gate is open, 25 is ignored, and a later 45 is ignored because
								// the gate is now closed.
								if(volum>30&&allowPublish) {//音量>30 则发布次数为0--1
									allowPublish=false;
									Lg.d("====  音量 > 30 暂停麦克风线程  执行泡泡运动   发表星友说 -----");
									stopRecord();
									mHandler.removeMessages(msg.arg1);
									onPerformJsCode(String.format(addLayerChui, String.valueOf(volum)));
									User mUser=CocoUtils.getUserBean();
									if(mUser!=null){
										publishBlog(mUser.getUserId(),mUser.getNickName(),imagePath,content,tagPosition);
									}else
										TipUtils.ShowText(getContext(), "请登录...");
									Lg.e("=====  麦克风声音:"+volum);
								}
							} catch (Exception e) {
								Lg.e(e.toString());
								TipUtils.ShowText(getContext(), "操作失败...");
							}
						}
					};
				}else {
					Lg.d("----  hander不为null  ");
				}
				if(mThread==null){
					Lg.d("----- 线程为null  实例化麦克风线程  ----");
					 mThread=new RecordThread(mHandler);
				}
				if(!mThread.getPermission(getContext()))
					TipUtils.ShowText(getContext(), "无法获取麦克风权限...");
				// Starts only a thread that has never been started, so a second handleRecode
				// during recording reuses the running thread.
				if(mThread.getState()==Thread.State.NEW){
					Lg.d("----- 开启麦克风线程    ----");
					mThread.startRe();
				}
			}
		});
		
	}

	/**
	 * Pending post filled in by onActivityResult and consumed by the volume handler when it
	 * publishes.
	 */
	static String imagePath;
	static String content;
	static int tagPosition;
	static HashMap<String, String> shareParams;
	public static void stopRecord() {
		// Does nothing when no recording thread exists, such as a second call without a new
		// handleRecode in between.
		if(mThread==null)return;
		// Pauses and interrupts the thread, then drops the reference so the next handleRecode
		// creates a fresh one.
		mThread.pause();
		mThread.interrupt();
		mThread=null;	
	}
	
	/**
	 * 执行js代码
	 * @param jscode
	 */
	public static void onPerformJsCode(final String jscode) {
		try {
			if(getContext()==null){
				Lg.e("====  context == null  will  return");
				return;
			}
			((CocosActivity)getContext()).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString(jscode);
					Lg.e("onJsCode >>>>>"+jscode);
				}
			});
		} catch (Exception e) {
			Lg.e(e.toString());
			TipUtils.ShowText(getContext(), "操作失败...");
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and releases the static recorder, handler messages, tool type
		// and login dialog so they do not outlive this activity.
		BroadcastUtils.unregisterReceiver2(this, cocosReceiver);
		cocosReceiver.clearAbortBroadcast();
		cocosReceiver=null;
		stopRecord();
		if(mHandler!=null)
			mHandler.removeCallbacksAndMessages(null);
		UIHepler.CocosType=0;
		if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
			mLoadingDialog=null;
		}
		CocoUtils.mLoginDialog=null;
		ActivityPageManager.unbindReferences(getWindow().getDecorView());
	}
	
	/**
	 * 分享
	 * @param shareType
	 * @param title
	 * @param titleUrl
	 * @param content
	 * @param idtype
	 * @param id
	 */
	public static void onShare(int shareType,String title,String titleUrl,String content,String idtype,String id){
		// The shared map is reused, and its three keys are overwritten on each call. Types 0 to 3
		// pick a platform, and any other type sends nothing.
		if(getContext()!=null){
				if(shareParams==null) {
					shareParams=new HashMap<String, String>();
				}
				shareParams.put("titleUrl", titleUrl);
				shareParams.put("titleText", title);
				shareParams.put("content", content);
				switch (shareType) {
				case 0:
					ShareHelper.getInstance(getContext()).onShare(ShareHelper.Platfrom.NAME_SinaWeibo, shareParams, null, null);
					break;
				case 1:
					ShareHelper.getInstance(getContext()).onShare(ShareHelper.Platfrom.NAME_QZone, shareParams, null, null);
					break;
				case 2:
					ShareHelper.getInstance(getContext()).onShare(ShareHelper.Platfrom.NAME_Wechat, shareParams, null, null);
					break;
				case 3:
					ShareHelper.getInstance(getContext()).onShare(ShareHelper.Platfrom.NAME_WechatMoments, shareParams, null, null);
					break;
				}
		}
	}

	@Override
	public void onShare(ShareHelper.RESULT msg) {
		// Start_NAME shows the loading dialog and returns; any other result closes it and shows
		// the success image only for Success_NAME, and the other image otherwise.
		if(getContext()!=null&&!isFinishing()){
			if(msg==ShareHelper.RESULT.Start_NAME) {
				if(mLoadingDialog==null)
					mLoadingDialog=new LoadingDialog(this);
				if(!mLoadingDialog.isShowing())
					mLoadingDialog.show();
				return;
			}
			if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
			if(msg==ShareHelper.RESULT.Success_NAME)
				TipUtils.showImage(this, R.drawable.intro_share2_img);
			else 
				TipUtils.showImage(this, R.drawable.intro_share1_img);
		}
	}
	
}
