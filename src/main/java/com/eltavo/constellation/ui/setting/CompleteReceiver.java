/*
 * Handles download-complete broadcasts by opening the package installer for downloads that AppBox
 * queued. The finished download's id is looked up in the "download_appid" preferences, and only
 * ids with a stored title go further. For those it reports the title through MobclickUtils and
 * starts a view intent for the downloaded file as an APK.
 */
package com.eltavo.constellation.ui.setting;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.utils.MobclickUtils;

public class CompleteReceiver extends BroadcastReceiver {  
  
    @Override  
    public void onReceive(Context context, Intent intent) {  
    	String TAG  = CompleteReceiver.class.getSimpleName();
    	Log.d(TAG, "====  Action" + intent.getAction() + "  component:" + intent.getComponent());
    	try {
    		if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
    			DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE); 
    			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    			SpUtils spUtils = new SpUtils(context, "download_appid", Context.MODE_PRIVATE);
    			String softwareName = spUtils.getMessString(downId+"");
    			if (!TextUtils.isEmpty(softwareName)) {
    				MobclickUtils.onDownLoad(context, softwareName);
    				dm.getMimeTypeForDownloadedFile(downId);  
    				Intent intent2 = new Intent(Intent.ACTION_VIEW);  
    				Uri uri = dm.getUriForDownloadedFile(downId);
    				intent2.setDataAndType(uri, "application/vnd.android.package-archive"); 
    				// The new-task flag is needed because the activity is started from a
    				// receiver's context, outside any activity task.
    				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(intent2);
				}
    		}
		} catch (Exception e) {
			// Any exception, including one from a null action or a download whose file cannot be
			// resolved, only shows an install-failed tip.
			TipUtils.ShowText(context, "安装失败...");
		}
    }  
  
}
