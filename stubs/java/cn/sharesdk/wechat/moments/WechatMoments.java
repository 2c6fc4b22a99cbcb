/* Stand-in for ShareSDK's WechatMoments platform: behaves as the Platform stand-in, no WeChat client is installed (stubs/, not the real SDK) */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String imagePath;
		public String imageUrl;
		public String url;
		public int shareType;
	}
}
