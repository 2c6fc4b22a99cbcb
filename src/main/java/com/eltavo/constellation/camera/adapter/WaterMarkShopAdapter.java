/*
 * Drives a grid of watermark series from a list of row maps, pairing each row by position with a
 * DownLoadItem holding a DownloadManager id, a percent done and a status. A row's button either
 * removes an installed series, folder and database row, or enqueues a zip download. A
 * ContentObserver on the downloads provider queries every tracked id, updates progress, and on
 * success unzips on a worker thread into WMRootPath and stores the series in WMDownLoadedSQLite.
 * Since those callbacks run off the main thread, two Handlers carry refreshes back, and the
 * constructor's view shows the stored series count.
 */
package com.eltavo.constellation.camera.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvatix.camera.net.ZipUnPack;
import com.belvatix.camera.util.FileUtils;
import com.belvatix.camera.view.ShopGridView;
import com.belvatix.utils.DeviceUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.camera.ui.WMSInfoActivity;
import com.eltavo.constellation.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WaterMarkShopAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private DownloadManager downloadManager;
    /**
     * Holds the id of the most recent enqueue; each item keeps its own id as well.
     */
    private long downloadId =0;
    private ArrayList<HashMap<String,Object>> WMRowList;
    /**
     * Parallel to WMRowList: the item at index i tracks the download for row i.
     */
    private ArrayList<DownLoadItem> mDownLoadList;
    private int index = 0;
    /**
     * Folder that finished zips are unpacked into, under the app's external files dir.
     */
    private String WMRootPath = null;
    private TextView downLoaded_tv;
    public ContentObserver content;
    private ShopGridView mShopGridView = null;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the adapter;
     * messages carry no data and only trigger a count label and grid refresh.
     */
    private Handler downLoadedHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int num = WMDownLoadedSQLite.newInstance(mContext).getItemNum();
            downLoaded_tv.setText(num+"组");
            notifyDataSetChanged();
        }
    };

    /**
     * Refreshes the grid only; getBytesAndStatus posts here after each matched query.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    public WaterMarkShopAdapter(Context context,View view) {
        mContext = context;
        WMRootPath = context.getExternalFilesDir(null).getAbsolutePath()+"/constellation/WaterMarks/";
        mInflater = LayoutInflater.from(context);
        downLoaded_tv = (TextView)view;
        downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mDownLoadList = new ArrayList<>();
        // Watches every change under the download provider's URI until the shop screen is
        // destroyed; with a null handler, onChange runs on a binder thread, not the main thread.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
                content = new DownloadChangeObserver(null));
    }

    /**
     * Appends one idle DownLoadItem per row and keeps any items already present, so rows must be
     * set before getView reads mDownLoadList by position.
     */
    public void setWMRowList(ArrayList<HashMap<String,Object>> list) {
        this.WMRowList = list;
        for(int index = 0;index < list.size();index++){
            DownLoadItem item = new DownLoadItem();
            mDownLoadList.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns the row count, or 0 before any list is set.
        return WMRowList != null && WMRowList.size() >= 0 ? WMRowList.size() : 0;
    }

    public void setGridView(ShopGridView mShopGridView) {
        this.mShopGridView = mShopGridView;
    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver( Handler handler) {
            super(handler);
        }

        /**
         * Any change under the provider URI, for any download, triggers a query of every tracked
         * item.
         */
        @Override
        public void onChange(boolean selfChange) {
            updataView();
        }
    }

    /**
     * Attaches a download id to the row at position and marks it idle; a position at or past the
     * item count, e.g. 3 with three items, only redraws.
     */
    public void updataDownLoadData(int position,long id){
        if(mDownLoadList != null && mDownLoadList.size() > position){
            mDownLoadList.get(position).setDownloadId(id);
            mDownLoadList.get(position).setStatus(DownloadManager.STATUS_FAILED);

        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mContext,parent,convertView,position, R.layout.camera_wms_item);
        final HashMap<String,Object> map = WMRowList.get(position);
        // factor and status hold whatever the last provider query set for this row.
        int factor = mDownLoadList.get(position).getFactor();
        int status = mDownLoadList.get(position).getStatus();
        final int resid = (Integer)map.get("resid");
        Boolean isExit = WMDownLoadedSQLite.newInstance(mContext).isExits(resid);
        final TextView series_download_tv = (TextView)holder.getView(R.id.watermark_series_download);
        // Installed state is checked in the database on every bind and takes precedence over the
        // item's download status.
        if(isExit){
            series_download_tv.setText("移除");
            series_download_tv.setTextColor(Color.parseColor("#CACAD9"));
            series_download_tv.setBackgroundResource(R.drawable.camera_watermark_series_downloaded_btn);
            series_download_tv.setClickable(true);
        }else{
            series_download_tv.setTextColor(Color.parseColor("#BA89EB"));
            series_download_tv.setBackgroundResource(R.drawable.camera_watermark_series_download_btn);
            // Only a running download shows a percentage, e.g. factor 25 gives "25%", and blocks
            // taps; every other status shows 下载 and accepts them.
            if(status == DownloadManager.STATUS_RUNNING){
                series_download_tv.setText(factor+"%");
                series_download_tv.setClickable(false);
            }else if(status == DownloadManager.STATUS_FAILED){
                series_download_tv.setText("下载");
                series_download_tv.setClickable(true);
            }else{
                series_download_tv.setText("下载");
                series_download_tv.setClickable(true);
            }
        }
        String coverImg = (String)map.get("coverImg");
        ImageView thumbnail_iv = (ImageView)holder.getView(R.id.watermark_thumbnail);

        coverImg += "?imageView2/2/w/" + DeviceUtils.dip2px(mContext, 158);
        GlideUtils.load(mContext,coverImg,R.drawable.default_image_wm_img,thumbnail_iv);

        String tagUrl =  (String)map.get("tag");
        ImageView label_iv = (ImageView)holder.getView(R.id.watermark_series_label);
        // Without a tag URL the label view is hidden instead of loaded.
        if(tagUrl != null){
            Glide.with(mContext)
                    .load(tagUrl)
                    .centerCrop()
                    .into(label_iv);
        }else{
            label_iv.setVisibility(View.GONE);
        }
        String resname = (String)map.get("resname");
        TextView series_name_tv =(TextView) holder.getView(R.id.watermark_series_name);
        series_name_tv.setText(resname);
        // For example num 12 and size 340 give 12枚_340k.
        String info = map.get("num") + "枚_" + map.get("size") + "k";
        TextView series_info_tv =(TextView) holder.getView(R.id.watermark_series_info);
        series_info_tv.setText(info);

        series_download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the database at tap time, since the series may have been installed or
                // removed after this view was bound.
                Boolean is = WMDownLoadedSQLite.newInstance(mContext).isExits(resid);
                if(is){
                    String wmPath = WMDownLoadedSQLite.newInstance(mContext).getWmPathFromResId(resid);
                    if(wmPath != null){
                        File file = new File(wmPath);
                        if(file != null && file.exists()){
                            FileUtils.deleteDirectory(file);
                        }
                    }

                    WMDownLoadedSQLite.newInstance(mContext).deleteItem(resid);
                    // Resets the item to idle with no id, then posts to both Handlers to refresh
                    // the count label and the grid.
                    mDownLoadList.get(position).setStatus(DownloadManager.STATUS_FAILED);
                    mDownLoadList.get(position).setDownloadId(-1);
                    downLoadedHandler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(0);
                }else {
                    String downloadUrl = (String)map.get("downloadUrl");
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                    File zipDir = new File("/constellation/tempZip/");
                    if(!zipDir.exists()){
                        zipDir.mkdirs();
                    }
                    // The zip lands in the app's external files dir under constellation/tempZip
                    // with a fresh name from FileUtils.getNewFileName.
                    request.setDestinationInExternalFilesDir(mContext,"/constellation/tempZip/", FileUtils.getNewFileName()+".zip");
                    downloadId = downloadManager.enqueue(request);
                    DownLoadItem item = mDownLoadList.get(position);
                    item.setDownloadId(downloadId);
                    item.setFactor(0);
                    // The item stays idle until the observer's next query reports pending or
                    // running; the bound button is disabled meanwhile so a second tap does not
                    // enqueue a duplicate.
                    item.setStatus(DownloadManager.STATUS_FAILED);
                    series_download_tv.setClickable(false);
                }
            }
        });

        // Tapping the row opens WMSInfoActivity for result with request code 1, passing this row's
        // download id, its position and the row map itself.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putLong("downloadId",mDownLoadList.get(position).getDownloadId());
                mBundle.putInt("position",position);
                Intent intent = new Intent(mContext,WMSInfoActivity.class);
                mBundle.putSerializable("map",map);
                intent.putExtras(mBundle);
                ((Activity)mContext).startActivityForResult(intent, 1);
                ((Activity)mContext).overridePendingTransition(R.anim.ac_transition_fade_in,
                        R.anim.ac_transition_fade_out);
            }
        });
        return holder.getConvertView();
    }

    /**
     * Same refresh as downLoadedHandler but run on the calling thread, which must be the main
     * thread since it updates views.
     */
    public void notifyDataChanged(){
        int num = WMDownLoadedSQLite.newInstance(mContext).getItemNum();
        downLoaded_tv.setText(num+"组");
        notifyDataSetChanged();
    }

    /**
     * Runs on the observer's thread and queries every item, including idle ones whose id is -1.
     */
    private void updataView() {
        for(int index = 0; index < mDownLoadList.size();index++){
            DownLoadItem item = mDownLoadList.get(index);
            if(item != null){
                long downID = item.getDownloadId();
                getBytesAndStatus(item);
            }
        }
    }

    public void getBytesAndStatus(DownLoadItem item) {
        long id = item.getDownloadId();
        DownloadManager.Query query =  new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // No matching row leaves the item unchanged and posts nothing.
            if (c != null && c.moveToFirst()) {
                int downloadValue = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalLSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Percent done as an int, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25; the cast
                // truncates, so 2047 of 2048 gives 99.
                int factor = (int) ((downloadValue / (totalLSize * 1.0f)) * 100);
                item.setFactor(factor);
                switch (downloadStatus){
                    // Pending and running both show as running, so a queued download already
                    // disables the button.
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        item.setStatus(DownloadManager.STATUS_RUNNING);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The path comes from the local uri (local_filename is refused to apps
                        // targeting N and later); it lies in this app's own external files dir.
                        String fileName = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        final File zipFile = new File(fileName);
                        // Unzip the finished download off the UI thread and record it in the database
                        new Thread(new Runnable() {
                            private String dirName = null;
                            @Override
                            public void run() {


                                File outputDir = new File(WMRootPath);
                                if (!outputDir.exists()) {
                                    outputDir.mkdirs();
                                }

                                // A non-null result from unzip becomes the series' local folder;
                                // null skips the database insert below.
                                ZipUnPack decomp = new ZipUnPack(zipFile.getPath(), outputDir.getPath() + File.separator);
                                dirName = decomp.unzip();

                                // The zip is deleted whether or not unpacking produced a folder.
                                if(zipFile.exists()){
                                    zipFile.delete();
                                }
                                if(dirName != null) {
                                    SQBean bean = new SQBean();
                                    // indexOf finds the item by identity, as DownLoadItem keeps
                                    // Object.equals, giving the row whose map is stored;
                                    // insertBooks replaces any older row for that resid.
                                    bean.setRowsBean(WMRowList.get(mDownLoadList.indexOf(item)));
                                    bean.setWmLocalUrl(dirName);
                                    WMDownLoadedSQLite.newInstance(mContext).insertBooks(bean);
                                }
                                // Posts even after a failed unpack so the count label and grid are
                                // redrawn on the main thread.
                                downLoadedHandler.sendEmptyMessage(0);
                            }
                        }).start();
                        // Set as soon as the thread starts, not after unpacking: with the id
                        // cleared, later observer passes no longer query this download, so it is
                        // not unpacked twice.
                        item.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                        item.setDownloadId(-1);
                        break;
                    default:
                        // Paused and failed map to FAILED, so the button reads "下载"
                        // and can be tapped again.
                        item.setStatus(DownloadManager.STATUS_FAILED);
                        break;
                }
                // Every matched query ends with a grid refresh posted to the main thread.
                handler.sendEmptyMessage(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }





    /**
     * Per-row download state; a new item has no id (-1) and status FAILED, which the grid treats
     * as idle and shows as a tappable 下载.
     */
    public class DownLoadItem{
        private long downloadId = -1;
        /**
         * Percent done from the last provider query.
         */
        private int factor;
        private int status = DownloadManager.STATUS_FAILED;

        public void setDownloadId(long downloadId){
            this.downloadId = downloadId;
        }

        public long getDownloadId(){
            return downloadId;
        }

        public void setFactor(int factor){
            this.factor = factor;
        }

        public int getFactor(){
            return factor;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

}
