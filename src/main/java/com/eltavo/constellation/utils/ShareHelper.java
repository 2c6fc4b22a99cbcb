/*
 * Wraps ShareSDK behind one lazily built singleton: it turns a map of link, image, title and text
 * into each platform's share parameters and starts the share. Construction initializes the SDK and
 * writes a fallback logo PNG, used whenever no image URL is given. Every share reports Start_NAME
 * to the single registered listener first; the SDK callbacks then post a message code through
 * UIHandler, and handleMessage maps it to Cancel_NAME, Error_NAME or Success_NAME. When an idtype
 * is given, onShare also sends a share statistic through ApiClient.
 */
package com.eltavo.constellation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.mob.tools.utils.UIHandler;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.ui.login.LoginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper implements PlatformActionListener, Handler.Callback {
	/**
	 * The leading slash lets it be appended directly to a directory path.
	 */
	private static final String FILE_NAME = "/constellations.png";
	private static ShareHelper instance;
	private Context context;

	public enum RESULT {
		Start_NAME, Cancel_NAME, Success_NAME, Error_NAME
	}

	public enum Platfrom {
		NAME_SinaWeibo, NAME_TencentWeibo, NAME_QZone, NAME_Wechat, NAME_WechatMoments
	}

	/**
	 * Codes passed only between the SDK callbacks below and handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 6;
	private static final int MSG_AUTH_COMPLETE = 8;
	private static final int MSG_AUTH_ERROR = 7;

	private ShareHelper(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
		initImagePath();
	}

	/**
	 * Built from the application context, so the instance does not hold the calling activity.
	 */
	public static ShareHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (LoginHelper.class) {
				if (null == instance) {
					instance = new ShareHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * A later getInstance builds a new instance, running SDK init and the image-path setup again.
	 */
	public void recycle() {
		instance = null;
		context = null;
	}

	/**
	 * Only one listener is held; each call to the setter replaces the previous one.
	 */
	OnShareListener mOnShareListener;

	public void setOnShareListener(OnShareListener mOnShareListener) {
		this.mOnShareListener = mOnShareListener;
	}

	/**
	 * Missing keys and the text "null" become "" through toStr, and a blank titleUrl is replaced
	 * with a fixed default. The statistic is sent whenever idtype is non-empty, even if id is
	 * null.
	 */
	public void onShare(Platfrom mPlatfrom, HashMap<String, String> params,
			String idtype, String id) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		String titleUrl = toStr(params.get("titleUrl"));
		String imgUrl = toStr(params.get("imgUrl"));
		String titleText = toStr(params.get("titleText"));
		String content = toStr(params.get("content"));

		if (StringUtils.isBlank(titleUrl)) {
			titleUrl = "http://www.stars.example/";
		}

		performShare(mPlatfrom, titleUrl, imgUrl, titleText, content);
		if (idtype != null && !"".equals(idtype)) {
			ApiClient.statisticShare(context, idtype, id,
					new ApiClient.ApiClientCallback() {

						@Override
						public void onPostReturn(Map<String, Object> result) {
							Lg.e("统计分享result: " + result);
						}
					});
		} else {
			Lg.e("--------不进行分享统计----------");
		}

	}

	/**
	 * Start_NAME goes out before the platform switch, so a listener hides its UI even when the
	 * share then fails straight away.
	 */
	private void performShare(Platfrom mPlatfrom, String titleUrl,
			String imgUrl, String titleText, String content) {
		if (mOnShareListener != null) {
			mOnShareListener.onShare(RESULT.Start_NAME);
		}

		switch (mPlatfrom) {
		case NAME_SinaWeibo:
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// With a 30-character url the limit is 110; text plus suffix of 110 or more is cut to
			// 107 characters, so 107 + 3 + 30 = 140. For a url of 137 or more characters, Math.max
			// cuts the text to nothing.
			String shareContent = content + "戳这里→";
			int urlLength = titleUrl.length();
			if (shareContent.length() >= 140 - urlLength) {
				// keep room for the url and the "..." within the 140 character limit
				shareContent = shareContent.substring(0,
						Math.max(0, 140 - urlLength - 3));
			}
			sp.setText(shareContent + "..." + titleUrl);
			if (!imgUrl.equals("")) {
				sp.setImageUrl(imgUrl);
			} else {
				// The fallback path is null when initImagePath failed.
				sp.setImagePath(TEST_IMAGE);
			}
			Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			weibo.setPlatformActionListener(this); // 设置分享事件回调

			weibo.share(sp);
			break;
		case NAME_TencentWeibo:
			TencentWeibo.ShareParams tss = new TencentWeibo.ShareParams();
			// No length limit is applied to this platform's text.
			tss.text = content + "戳这里→" + titleUrl;
			if (!imgUrl.equals("")) {
				tss.imageUrl = imgUrl;
			} else {
				tss.imagePath = TEST_IMAGE;
			}
			Platform pps = ShareSDK.getPlatform(context, TencentWeibo.NAME);
			pps.setPlatformActionListener(this); // 设置分享事件回调

			pps.share(tss);
			break;
		case NAME_QZone:
			QZone.ShareParams qq = new QZone.ShareParams();
			String s = content;
			// Text is cut to its first 50 characters, and "..." is appended even when the text is
			// shorter.
			if (content.length() >= 50) {
				s = content.substring(0, 50);
			}
			qq.setTitle(titleText);
			qq.setTitleUrl(titleUrl); // 标题的超链接
			qq.setText(s + "...");
			if (!imgUrl.equals("")) {
				qq.setImageUrl(imgUrl);
			} else {
				qq.setImagePath(TEST_IMAGE);
			}
			qq.setSite("九点星座");
			Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调

			qzone.share(qq);
			break;
		case NAME_Wechat:
			WechatMoments.ShareParams weixins2 = new WechatMoments.ShareParams();
			// Trimmed before measuring; title and text are each cut to 26 characters, so 40
			// characters of text become 26 plus "...".
			content = content.trim();
			String s1 = content.length() >= 26 ? content.substring(0, 26)
					: content;
			weixins2.title = titleText.length() >= 26 ? titleText.substring(0,
					26) : titleText;
			weixins2.text = s1 + "...";
			weixins2.shareType = Platform.SHARE_WEBPAGE;
			weixins2.url = titleUrl;
			if (!imgUrl.equals("")) {
				weixins2.imageUrl = imgUrl;
			} else {
				weixins2.imagePath = TEST_IMAGE;
			}
			Platform mWechat = ShareSDK.getPlatform(context, Wechat.NAME);
			mWechat.setPlatformActionListener(this); // 设置分享事件回调
			// When the client app is not present, no share starts and Error_NAME is sent at once
			// instead of through an SDK callback.
			if (mWechat.isClientValid()) {
				mWechat.share(weixins2);
			} else {
				TipUtils.ShowText(context, "您未安装微信客户端");
				if (mOnShareListener != null) {
					mOnShareListener.onShare(RESULT.Error_NAME);
				}
			}
			break;
		case NAME_WechatMoments:
			WechatMoments.ShareParams weixins = new WechatMoments.ShareParams();
			content = content.trim();
			String s2 = content.length() >= 26 ? content.substring(0, 26)
					: content;
			weixins.title = titleText.length() >= 26 ? titleText
					.substring(0, 26) : titleText;
			weixins.text = s2 + "...";
			weixins.shareType = Platform.SHARE_WEBPAGE;
			weixins.url = titleUrl;
			if (!imgUrl.equals("")) {
				weixins.imageUrl = imgUrl;
			} else {
				weixins.imagePath = TEST_IMAGE;
			}
			Platform platforms = ShareSDK.getPlatform(context,
					WechatMoments.NAME);
			platforms.setPlatformActionListener(this); // 设置分享事件回调
			if (platforms.isClientValid()) {
				platforms.share(weixins);
			} else {
				TipUtils.ShowText(context, "您未安装微信客户端");
				if (mOnShareListener != null) {
					mOnShareListener.onShare(RESULT.Error_NAME);
				}
			}
			break;
		}
	}

	/**
	 * Treats the literal text "null" like a missing value.
	 */
	static String toStr(String str) {
		if (str == null || "null".equals(str))
			return "";
		return str;
	}

	public static String TEST_IMAGE;

	/**
	 * Writes to external storage when it is mounted and otherwise to the app's files directory;
	 * the logo is encoded as PNG only when the file does not exist yet. Any failure leaves the
	 * static path null, which the share branches pass on as the image path.
	 */
	public void initImagePath() {
		try {
			if ("mounted".equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ FILE_NAME;
			} else {
				TEST_IMAGE = context.getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * Runs on the thread UIHandler posts to and reads only msg.what; returning false reports the
	 * message as not consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			if (mOnShareListener != null) {
				mOnShareListener.onShare(RESULT.Cancel_NAME);
			}
			break;
		case MSG_AUTH_ERROR:
			if (mOnShareListener != null) {
				mOnShareListener.onShare(RESULT.Error_NAME);
			}
			break;
		case MSG_AUTH_COMPLETE:
			if (mOnShareListener != null) {
				mOnShareListener.onShare(RESULT.Success_NAME);
			}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_AUTH_CANCEL;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// Only the code is sent, which is all handleMessage reads.
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The stack trace is printed before the error is relayed as Error_NAME.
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
	 * Maps ShareSDK Platform action constants to their names; any other value gives "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	public interface OnShareListener {
		public void onShare(RESULT msg);
	}
}
