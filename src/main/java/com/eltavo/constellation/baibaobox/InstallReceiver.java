/*
 * On each package-install broadcast, looks the new package up in BoxFragment's static map and logs
 * an analytics event with its app name. That map holds only the latest feed BoxFragment parsed, in
 * this process.
 */
package com.eltavo.constellation.baibaobox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.belvatix.utils.lg.Lg;

import java.util.HashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String TAG = InstallReceiver.class.getSimpleName();
			try {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					String packageName = intent.getDataString();
					// Example: package:com.x.y becomes com.x.y, which is the form used as the
					// map's keys.
					packageName = packageName.replace("package:","");
					Log.d(TAG, "安装了:" + packageName + "包名的程序 ");

					if (BoxFragment.mPackageNameMap.containsKey(packageName)) {
						String name = BoxFragment.mPackageNameMap.get(packageName);

						Map<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						MobclickAgent.onEvent(context, "10018", name);

						Log.d(TAG, "应用名 ："+name);

					}

				}
			} catch (Exception e) {
				Lg.e(e.toString());
			}
		}



}
