/* Stand-in for Baidu Frontia's FrontiaApplication: a plain Application, no Baidu services start (stubs/, not the real SDK) */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
