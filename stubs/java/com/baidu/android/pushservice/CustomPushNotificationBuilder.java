/* Stand-in for Baidu push's CustomPushNotificationBuilder: only holds the settings, as nothing is pushed (stubs/, not the real SDK) */
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {
	private final int layoutId;
	private final int iconId;
	private final int titleId;
	private final int textId;
	private int flags;
	private int defaults;
	private int statusbarIcon;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId,
			int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}
}
