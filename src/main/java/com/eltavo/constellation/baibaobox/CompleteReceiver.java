/*
 * Reacts to a finished system download by reading the app name that Box_Adapter saved under the
 * download id. It then logs an analytics event with that name and opens the package installer on
 * the downloaded file. Downloads with no saved name are ignored, and any exception only shows a
 * failure tip.
 */
package com.eltavo.constellation.baibaobox;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;

import java.util.HashMap;
import java.util.Map;

public class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {


			String TAG = CompleteReceiver.class.getSimpleName();
			Log.d(TAG,"====  Action"+intent.getAction() +"  component:" +intent.getComponent());

			try {
				/**
				 * Get the id of download info and start install action
				 */
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					DownloadManager dm = (DownloadManager)context.getSystemService(
							Context.DOWNLOAD_SERVICE);
					// Defaults to -1 when the extra is absent. The id is then looked up as a
					// decimal string, as Box_Adapter stored it.
					long downId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1);

					SharedPreferencesDao mSharedPreferencesDao = new SharedPreferencesDao(context, "download", Context.MODE_PRIVATE);
					String name = mSharedPreferencesDao.getMess(downId + "");
					if(!TextUtils.isEmpty(name)) {

						Map<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						MobclickAgent.onEvent(context, "10019", name);

						String type = dm.getMimeTypeForDownloadedFile(downId);
						Intent intentInstall = new Intent ("android.intent.action.VIEW");
						Uri uri = dm.getUriForDownloadedFile(downId);
						intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");
						// NEW_TASK is needed because startActivity is called from a receiver
						// context rather than an activity.
						intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentInstall);
					}
				}
			} catch (Exception e) {
				TipUtil.ShowText(context, "安装失败...");
			}
		}



}
