/*
 * Handles package-added broadcasts and, when the installed package is one that AppBox queued for
 * download, reports that app's title through MobclickUtils.
 */
package com.eltavo.constellation.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.utils.MobclickUtils;

public class InstallReceiver extends BroadcastReceiver {  
  
    @Override  
    public void onReceive(Context context, Intent intent) {  
    	String TAG  = InstallReceiver.class.getSimpleName();
    	try {
    		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
    			// The data string has the form "package:<name>", so removing the prefix leaves the
    			// bare package name used as an appMap key.
    			String packageName = intent.getDataString().replace("package:", "");
    			Log.d(TAG, "安装了:"+packageName +"包名的程序 ");
    			// appMap is a static in-memory map, so a match needs the download to have been
    			// started in the same process.
    			if (AppBox.appMap.containsKey(packageName)) {
    				String appName = AppBox.appMap.get(packageName);
    				MobclickUtils.onDownLoadOK(context, appName);
    				Log.d(TAG, "应用名 ："+appName);
				}
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
    }  
  
}
