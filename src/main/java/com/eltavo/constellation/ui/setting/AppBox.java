/*
 * Gives web page JavaScript a bridge method that starts app downloads through the system
 * DownloadManager. Each queued download id is saved with its title in the "download_appid"
 * preferences, where CompleteReceiver later looks it up. The static appMap, keyed by package name,
 * is where InstallReceiver looks to recognise the package once it is installed.
 */
package com.eltavo.constellation.ui.setting;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;

import java.util.HashMap;

public class AppBox{
    private Context context;
    public static HashMap<String, String> appMap = new HashMap<String, String>();

    public AppBox(Context context) {
        super();
        this.context = context;
    }
    @android.webkit.JavascriptInterface
    public void downloadApp(String downurl, String softwareTitle,String packname) {

        try {
            if (appMap == null)
                appMap = new HashMap<String, String>();
            // A package already in appMap is skipped, so repeat calls for the same package queue
            // no second download while the map is held in memory.
            if (!appMap.containsKey(packname)) {
                downurl = downurl.trim();
                appMap.put(packname, softwareTitle);

                DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(downurl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The file goes to Downloads/ConstellationsDownload and always ends in .apk: title
                // "Foo" becomes "Foo.apk", while "Foo.apk" is kept as is.
                request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS,  "ConstellationsDownload/" + (softwareTitle.endsWith(".apk") ? softwareTitle : softwareTitle + ".apk"));
                long appid = downloadManager.enqueue(request);
                SpUtils appId = new SpUtils(context,"download_appid",Context.MODE_PRIVATE);
                appId.addMess(appid + "", softwareTitle);
            }
        } catch (Exception e) {
            TipUtils.ShowText(context, "下载失败..");
            Lg.e("---下载失败 :" + e.toString());

        }
    }
}
