/*
 * Builds a share popup for four platforms and follows a share through to its result. The
 * constructor reads the caller's parameters, prepares a local fallback image and shows a
 * PopWindowUtil; its click listener picks a platform and calls onShare. onShare fills that
 * platform's ShareParams, using imgUrl when it is non-empty and otherwise the local file in
 * TEST_IMAGE, and registers this object as the PlatformActionListener. The SDK callbacks post a
 * message to UIHandler so that handleMessage dismisses the loading dialog, shows a day or night
 * result image and calls the overridable onShareSuccess or onShareFail. A completed share also
 * reports the chosen platform to the server when updateParams was given.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.eltavo.constellation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/** 
* @ClassName: ShareUtils 
* 分享工具类（分享到新浪微博，腾讯微博，微信朋友圈，QQ空间）
*/
//要分享的内容有imageUrl就用imageUrl，没有就用imagePath
/**
 * "titleUrl" 分享网页链接地址
 * "content"分享消息内容
 * "imgUrl"配图地址
 * "titleText" 分享链接标题（QQ分享第三行文字）
 */
//【"titleUrl" ,"content","imgUrl","titleText"】
public class ShareUtils implements PlatformActionListener, Handler.Callback{
	private Context context;
	/**
	 * Static, so every instance shares it. initImagePath overwrites it each time an instance is
	 * built, and sets it to null if preparing the file throws.
	 */
	public static String TEST_IMAGE; // 本地图片路径
	PopWindowUtil pop;
	private LoadingDialog3 loadingDialog;
	/**
	 * Caller-supplied; initShareMess reads the keys titleUrl, content, imgUrl and titleText from
	 * it.
	 */
	private HashMap<String, String> shareParams;
	/**
	 * Optional. When non-null, its userId and contentId are sent by uploadShareNum after each
	 * completed share.
	 */
	private HashMap<String, String> updateParams;
	private static final String FILE_NAME = "/constellations.png";
	
	private String titleUrl ;
	private String content ;
	private String imgUrl ;
	private String titleText;
	private boolean isDay;
	
	/**
	 * Internal codes passed from the click listener to onShare; onShare has no branch for any
	 * other value, so it does nothing for them.
	 */
	private final int PSinaWeibo = 1;
	private final int PTecentWeibo = 2;
	private final int PQZone = 3;
	private final int PWeChat = 4;
	
	/**
	 * Values sent as destination by uploadShareNum. share_plat holds the value for the last
	 * clicked item and starts as SINA.
	 */
	private final String SINA = "sina";
	private final String WEIBO = "weibo";
	private final String ZONE = "zone";
	private final String WEIXIN = "weixin";
	private String share_plat = SINA;
	
	/**分享到新浪微博、腾讯微博、QQ空间、微信朋友圈
	 * @param shareParams 
	 * *["titleUrl" ,"content","imgUrl","titleText"]
	 * */
	public ShareUtils(Context con,HashMap<String, String> shareParams,View parent, boolean Day, HashMap<String, String> updateParams){
		// Order matters here: initShareMess needs shareParams, and the dialog and TEST_IMAGE must
		// exist before the popup is shown, because a click goes straight to onShare.
		context = con;
		isDay = Day;
		// The SDK is initialised here because onShare calls ShareSDK.getPlatform, which relies on
		// it.
		ShareSDK.initSDK(context);
		this.shareParams = shareParams;//获取参数
		this.updateParams = updateParams;
		initShareMess();//初始化参数
		loadingDialog = new LoadingDialog3(context);
		initImagePath();//初始化分享的本地图片，
		pop = new PopWindowUtil(context, parent, mClickListener);
		pop.ShowShare(Day);
	}
	
	private void initShareMess(){
		// A missing titleUrl, imgUrl or titleText becomes an empty string, so the imgUrl.equals
		// checks in onShare never see null; content is stored as given, with no empty-string
		// default.
		titleUrl = shareParams.get("titleUrl")==null?"":shareParams.get("titleUrl");
		imgUrl = shareParams.get("imgUrl")==null?"":shareParams.get("imgUrl");
		titleText = shareParams.get("titleText")==null?"":shareParams.get("titleText");
		content = shareParams.get("content");
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stays -1 for a view id not matched below, and onShare then takes no branch.
			int clickItem = -1;
			switch(v.getId()){
			case R.id.sinaWeibo:
				clickItem = PSinaWeibo;
				share_plat = SINA;
				break;
			case R.id.TencentWeibo:
				clickItem = PTecentWeibo;
				share_plat = WEIBO;
				break;
			case R.id.QZone:
				clickItem = PQZone;
				share_plat = ZONE;
				break;
			case R.id.WeChat:
				clickItem = PWeChat;
				share_plat = WEIXIN;
				break;
			}
			// Shown before onShare so the dialog covers the wait for the SDK; handleMessage
			// dismisses it when a callback arrives.
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			}
			onShare(clickItem);
			pop.dimiss();
		}
	};
	
	private void onShare(int msg){
		switch (msg) {
		case PSinaWeibo:
			//新浪微博分享
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// Posts through SinaWeibo and TencentWeibo carry the link inside the text: the
			// content, then a marker, then titleUrl.
			sp.setText(content+"戳这里→"+titleUrl);
			// A non-empty imgUrl wins over the local file. Every branch repeats this choice, so
			// TEST_IMAGE is used only when imgUrl is "".
			if(!imgUrl.equals("")){
				sp.setImageUrl(imgUrl);
			}else{
				sp.setImagePath(TEST_IMAGE);
			}
			Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			weibo.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			weibo.share(sp);
			break;
		case PTecentWeibo:
			//腾讯微博分享
			TencentWeibo.ShareParams tss = new TencentWeibo.ShareParams();
			tss.text = content+"戳这里→"+titleUrl;
			if(!imgUrl.equals("")){
				tss.imageUrl = imgUrl;
			}else{
				tss.imagePath = TEST_IMAGE;
			}
			Platform pps = ShareSDK.getPlatform(context, TencentWeibo.NAME);
			pps.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			pps.share(tss);
			break;
		case PQZone:
			//qq空间分享
			QZone.ShareParams qq = new QZone.ShareParams();
			// QZone gets the title and link as separate fields, and its text is the content
			// followed by an ellipsis rather than the link.
			qq.setTitle(titleText);
			qq.setTitleUrl(titleUrl); // 标题的超链接
			qq.setText(content+"...");
			if(!imgUrl.equals("")){
				qq.setImageUrl(imgUrl);
			}else{
				qq.setImagePath(TEST_IMAGE);
			}
			qq.setSite("九点星座");
			// The site link reuses imgUrl, so it is an empty string when no image URL was given.
			qq.setSiteUrl(imgUrl);
			Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			qzone.share(qq);
			break;
		case PWeChat:
			//微信朋友圈分享
			WechatMoments.ShareParams weixins = new WechatMoments.ShareParams();
			// trim updates the content field itself, so any later share from this instance also
			// uses the trimmed text.
			content=content.trim();
			weixins.title = content+"...";
			// Shared as a web page whose link is titleUrl; the trimmed content plus an ellipsis
			// serves as the title.
			weixins.shareType = WechatMoments.SHARE_WEBPAGE; 
			weixins.url = titleUrl;
			if(!imgUrl.equals("")){
				weixins.imageUrl = imgUrl;
			}else{
				weixins.imagePath = TEST_IMAGE;
			}
			Platform platforms = ShareSDK.getPlatform(context, WechatMoments.NAME);
			platforms.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			if(platforms.isValid()){
				platforms.share(weixins);
			}else{
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				TipUtil.ShowText(context, "您未安装微信客户端");
			}
			break;
		}
	}
	
	/**
	 * Points TEST_IMAGE at a png under external storage when that is mounted, and otherwise under
	 * the app's files directory. The logo512 drawable is written there as a PNG only if the file
	 * does not exist yet; an existing file is reused as it is.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
					TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = context.getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo512);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// After any failure TEST_IMAGE stays null, and onShare then passes null as the image
			// path whenever imgUrl is empty.
			TEST_IMAGE = null;
		}
	}
	
	/**
	 * Runs through UIHandler and switches on msg.what only. Cancel and error show the same image
	 * and both call onShareFail; completion shows the second image and calls onShareSuccess. The
	 * day or night image set is chosen by isDay.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		switch (msg.what) {
			case MSG_AUTH_CANCEL: {// 取消
				if(isDay){
					TipUtil.showImage(context, R.drawable.intro_share1_img);
				}else{
					TipUtil.showImage(context, R.drawable.intro_night1_share_img);
				}
				onShareFail();
			}
			break;
			case MSG_AUTH_ERROR: {// 失败
				if(isDay){
					TipUtil.showImage(context, R.drawable.intro_share1_img);
				}else{
					TipUtil.showImage(context, R.drawable.intro_night1_share_img);
				}
				onShareFail();
			}
			break;
			case MSG_AUTH_COMPLETE: {// 成功
				if(isDay){
					TipUtil.showImage(context, R.drawable.intro_share2_img);
				}else{
					TipUtil.showImage(context, R.drawable.intro_night_share2_img);
				}
				onShareSuccess();
			}
			break;
		}
		return false;
	}
	
	/**
	 * Empty hooks for subclasses, called from handleMessage after the result image is shown.
	 */
	public void onShareSuccess(){};//分享成功
	public void onShareFail(){};//分享失败
	
	/**
	 * Message.what codes that link the SDK callbacks to handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 6;;
	private static final int MSG_AUTH_ERROR= 7;;
	private static final int MSG_AUTH_COMPLETE = 8;
	
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_AUTH_CANCEL;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// handleMessage reads only what, so an empty message carrying MSG_AUTH_CANCEL is enough to
		// route the cancel case.
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		// The UI work is left to handleMessage, while the upload below starts right here.
		// share_plat still holds the platform that was clicked.
		UIHandler.sendMessage(msg, this);
		
		//保存分享信息
		if(updateParams != null){
			uploadShareNum();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_AUTH_ERROR;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		
		ShareSDK.logDemoEvent(4, platform);
	}
	
	/**
	 * Maps a Platform action constant to its name and returns "UNKNOWN" for any other value.
	 */
	public static String actionToString(int action) {
		switch (action) {
			case Platform.ACTION_AUTHORIZING: {
				return "ACTION_AUTHORIZING";
			}
			case Platform.ACTION_GETTING_FRIEND_LIST: {
				return "ACTION_GETTING_FRIEND_LIST";
			}
			case Platform.ACTION_FOLLOWING_USER: {
				return "ACTION_FOLLOWING_USER";
			}
			case Platform.ACTION_SENDING_DIRECT_MESSAGE: {
				return "ACTION_SENDING_DIRECT_MESSAGE";
			}
			case Platform.ACTION_TIMELINE: {
				return "ACTION_TIMELINE";
			}
			case Platform.ACTION_USER_INFOR: {
				return "ACTION_USER_INFOR";
			}
			case Platform.ACTION_SHARE: {
				return "ACTION_SHARE";
			}
		}
		return "UNKNOWN";
	}
	
	/**
	 * Sends userId and contentId from updateParams, with share_plat as destination, through a
	 * RequestDataTask subclass.
	 */
	private void uploadShareNum() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", updateParams.get("userId"));
		params.put("destination", share_plat);
		params.put("contentId", updateParams.get("contentId"));
		new RequestDataTask(context, "http://star.example/v1/shareServer/saveShare", params, false) {
			@Override
			public void onPostReturn(String result) {
				// Only the msg field of the JSON reply is read, and only to log it; a null result
				// or a parse failure changes nothing.
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Map<String, Object> backMap = mapper.readValue(result, Map.class);
						String msg = (String) backMap.get("msg");
						Lg.e("保存分享详情msg:" + msg);
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
			}
		};
	}
}
