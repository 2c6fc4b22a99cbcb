/*
 * Shows one watermark pack's details and lets the user download and unpack it, or remove it.
 * onCreate reads the pack from the "map" extra, and initViewAndData sets the button from the local
 * database and loads preview rows from the API. Each download-provider change makes
 * getBytesAndStatus poll downloadId and post progress, or, on success, unzip the file on a worker
 * thread and record it in the database. The main-thread handler maps messages 0, 1 and 2 to
 * progress, remove and download button states, and both back paths return downloadId and position.
 */
package com.eltavo.constellation.camera.ui;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvatix.camera.net.ZipUnPack;
import com.belvatix.camera.util.FileUtils;
import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.view.LoadingDialog;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.camera.adapter.SQBean;
import com.eltavo.constellation.camera.adapter.ViewHolder;
import com.eltavo.constellation.camera.adapter.WMDownLoadedSQLite;
import com.eltavo.constellation.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMSInfoActivity extends Activity implements View.OnClickListener {
    private ListView mContentList;
    private RelativeLayout mDownloadBtn;
    private WMSInfoAdapter adapter;
    private LoadingDialog mLoadingDialog;
    private int index = 0;
    /**
     * True while the pack is recorded as downloaded; it decides whether a button click deletes or
     * downloads, and the handler keeps it in step with the database.
     */
    private Boolean isExit = false;
    private int resId;
    private int position;
    private String uid;
    private String ruid;
    private String coverImg;
    private TextView download_tv;
    private String downloadUrl;
    private String wmName;
    private String wmInfo;
    private int wmNum;
    /**
     * Id of the DownloadManager job that the observer polls: it starts as the caller's value, is
     * replaced by each enqueue, and is set to -1 when the handler finds the pack not stored.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    private int dataline;
    /**
     * Created at most once by registerDownloadObserver and removed in onDestroy.
     */
    private ContentObserver downloadObserver;
    /**
     * Download id whose unzip has already been started; -1 means none. Repeated provider
     * notifications for one finished job therefore start a single unpack.
     */
    private long unpackingId = -1;

    /**
     * Set in onCreate to the app's external files directory plus "/constellation/WaterMarks/"; the
     * unzip thread extracts packs there.
     */
    private String WMRootPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_wms_info);

        WMRootPath = getExternalFilesDir(null).getAbsolutePath() + "/constellation/" + "WaterMarks/";

        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();

        // The caller must put a serializable HashMap under "map". The (int) casts unbox Integer
        // values, so a missing num, resid or dataline entry throws here.
        HashMap<String, Object> map = (HashMap<String, Object>) mBundle.getSerializable("map");
        coverImg = (String) map.get("coverImg");
        wmName = (String) map.get("resname");
        wmNum = (int) map.get("num");
        wmInfo = (String) map.get("description");
        resId = (int) map.get("resid");
        dataline = (int) map.get("dataline");
        downloadUrl = (String) map.get("downloadUrl");
        ruid = (String) map.get("ruid");
        uid = (String) map.get("uid");
        // downloadId and position go back unchanged in the result unless a download is enqueued or
        // the handler resets downloadId.
        downloadId = mBundle.getLong("downloadId");
        position = mBundle.getInt("position");

        TextView mTitleTv = findViewById(R.id.info_head_title);
        mTitleTv.setText(wmName);

        View share = findViewById(R.id.info_head_share);
        share.setVisibility(View.GONE);
        initViewAndData();
    }


    private void initViewAndData() {
        mContentList = findViewById(R.id.info_list);
        mDownloadBtn = findViewById(R.id.download);
        download_tv = findViewById(R.id.download_tv);
        mLoadingDialog = new LoadingDialog(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Whether the database already holds a row for resId picks the first label and colour; the
        // handler later switches between the same two states.
        isExit = WMDownLoadedSQLite.newInstance(this).isExits(resId);
        if (isExit) {
            download_tv.setText("移除");
            mDownloadBtn.setBackgroundColor(Color.parseColor("#CACAD9"));

        } else {
            download_tv.setText("下载");
            mDownloadBtn.setBackgroundColor(Color.parseColor("#BF79E2"));

            // The observer is registered when the item is not yet downloaded or a download is
            // started. It fires for any change under my_downloads and polls the current
            // downloadId, which may be the one passed in or one enqueued by a later click.
            registerDownloadObserver();
        }

        // The head view is inflated without a parent and added as a list header, so the cover and
        // text scroll together with the preview images.
        View headView = LayoutInflater.from(this).inflate(R.layout.camera_wms_info_head, null);

        ((TextView) headView.findViewById(R.id.wms_name)).setText(wmName);
        ((TextView) headView.findViewById(R.id.wms_num)).setText(wmNum + "组");
        ((TextView) headView.findViewById(R.id.wms_info)).setText(wmInfo);
        // Added before setAdapter, which older Android versions require for ListView header views.
        mContentList.addHeaderView(headView);

        adapter = new WMSInfoAdapter(this);
        mContentList.setAdapter(adapter);

        mDownloadBtn.setOnClickListener(this);
        findViewById(R.id.info_head_back).setOnClickListener(this);

        Glide.with(this)
                .load(coverImg)
                .fitCenter()
                .placeholder(R.drawable.default_image_wm_img)
                .error(R.drawable.default_image_wm_img)
                .into((ImageView) headView.findViewById(R.id.info_img));
        // The dialog stays up until the API callback, which dismisses it on any return, including
        // a null map; rows are applied only when the response holds a "rows" list.
        if (mLoadingDialog != null) mLoadingDialog.show();
        ApiClient.starSquareGetWMShopInfo(this, resId + "", new ApiClient.ApiClientCallback() {
            @Override
            public void onPostReturn(Map<String, Object> map) {
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                ArrayList<Map<String, Object>> mList;
                if (map != null && map.containsKey("rows")) {
                    mList = (ArrayList<Map<String, Object>>) map.get("rows");
                    if (mList != null && adapter != null) {
                        adapter.setList(mList);

                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.info_head_back){
            Intent intent = new Intent();
            intent.putExtra("downloadId", downloadId);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.ac_transition_fade_out);

        }else if(id == R.id.download){
            // Remove path: delete the unpacked directory at the stored path if there is one, then
            // the database row, then post message 2 so the handler refreshes the button from the
            // database.
            if (isExit) {
                //删除
                String wmPath = WMDownLoadedSQLite.newInstance(this).getWmPathFromResId(resId);
                if(wmPath != null){
                    File file = new File(wmPath);
                    if(file != null && file.exists()){
                        FileUtils.deleteDirectory(file);
                    }
                }

                WMDownLoadedSQLite.newInstance(this).deleteItem(resId);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);

            } else {
                // 下载
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                File zipDir = new File("/constellation/tempZip/");
                if(!zipDir.exists())
                    zipDir.mkdirs();
                request.setDestinationInExternalFilesDir(this, "/constellation/tempZip/", FileUtils.getNewFileName() + ".zip");
                // Registering before the enqueue means the observer already exists when the new
                // job starts reporting changes.
                registerDownloadObserver();
                // enqueue returns the new job id; storing it moves the observer's polling to this
                // download.
                downloadId = downloadManager.enqueue(request);
            }
        }
    }

    /**
     * Built while the activity is constructed, so messages are handled on the main thread. Message
     * 0 carries a percentage in arg1, message 1 follows a finished unpack, and message 2 re-reads
     * the database to choose between the remove and download states.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (WMDownLoadedSQLite.newInstance(WMSInfoActivity.this).isExits(msg.arg1)) {
                    download_tv.setText("移除");
                    mDownloadBtn.setBackgroundColor(Color.parseColor("#CACAD9"));
                    isExit = true;
                    mDownloadBtn.setClickable(true);
                }
            } else if (msg.what == 0) {
                download_tv.setText(msg.arg1 + "%");
                mDownloadBtn.setBackgroundColor(Color.parseColor("#BF79E2"));
                // The button is disabled while progress is shown, so no second download or removal
                // can start during a running job.
                mDownloadBtn.setClickable(false);

            } else if (msg.what == 2) {
                if (WMDownLoadedSQLite.newInstance(WMSInfoActivity.this).isExits(msg.arg1)) {
                    download_tv.setText("移除");
                    mDownloadBtn.setBackgroundColor(Color.parseColor("#CACAD9"));
                    isExit = true;
                    mDownloadBtn.setClickable(true);
                } else {
                    download_tv.setText("下载");
                    mDownloadBtn.setBackgroundColor(Color.parseColor("#BF79E2"));
                    isExit = false;
                    // -1 tells the caller, through the back result, that no download job belongs
                    // to this pack.
                    downloadId = -1;
                    mDownloadBtn.setClickable(true);
                }
            }
        }
    };

    /**
     * Adapter for the preview images returned by the API; each row map's "url" is loaded as a 338
     * dp square.
     */
    public class WMSInfoAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<Map<String, Object>> list;

        public WMSInfoAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setList(List<Map<String, Object>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until setList supplies a list, so getView is never asked for a row while
            // list is null.
            return list != null && list.size() > 0 ? list.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> map = list.get(position);
            ViewHolder holder = ViewHolder.getViewHolder(mContext, parent, convertView,
                    position, R.layout.camera_wms_info_item);
            ImageView img = (ImageView) holder.getView(R.id.img);
            GlideUtils.load(mContext, String.valueOf(map.get("url")), DeviceUtils.dip2px(mContext, 338), DeviceUtils.dip2px(mContext, 338), R.drawable.starsquare_load_fail_image11, img);
            return holder.getConvertView();
        }
    }

    /**
     * Reads the job's row for the given id: bytes so far, total bytes and status. If the query
     * finds no row, the defaults stay in place and no branch runs, so nothing is posted.
     */
    public void getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL) {
                    // The observer has no handler, so onChange can run on binder threads and
                    // arrive several times for one finished job; this check-and-set lets only the
                    // first call unpack it.
                    synchronized (this) {
                        if (unpackingId == downloadId) return;
                        unpackingId = downloadId;
                    }
                    // COLUMN_LOCAL_URI holds a file URI, and getPath turns it into the filesystem
                    // path of the downloaded archive.
                    String fileName = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                    File zipFile = new File(fileName);
                    // Unzipping runs on a new thread so the observer callback returns quickly;
                    // results reach the UI only through handler messages.
                    new Thread(new Runnable() {
                        private String dirName = null;
                        @Override
                        public void run() {
                            File outputDir = new File(WMRootPath);
                            if (!outputDir.exists()) outputDir.mkdirs();
                            ZipUnPack decomp = new ZipUnPack(zipFile.getPath(), outputDir.getPath() + File.separator);
                           dirName = decomp.unzip();

                            // The archive is removed whether or not the unzip produced a
                            // directory.
                            if (zipFile.exists()) zipFile.delete();

                            // A null directory name is treated as a failed unpack and leads to
                            // message 2 instead of a database row.
                            if (dirName != null) {
                                SQBean bean = new SQBean();
                                HashMap<String, Object> map = new HashMap<>();
                                // Starts from every entry in the caller's map and then overwrites
                                // the known fields with the values read in onCreate, so the stored
                                // row keeps any other keys the caller supplied.
                                map.putAll((HashMap<String, Object>) getIntent().getExtras().getSerializable("map"));
                                map.put("resid", resId);
                                map.put("ruid", ruid);
                                map.put("uid", uid);
                                map.put("coverImg", coverImg);
                                map.put("resname", wmName);
                                map.put("num", wmNum);
                                map.put("description", wmInfo);
                                map.put("downloadUrl", downloadUrl);
                                map.put("dataline", dataline);
                                bean.setRowsBean(map);
                                bean.setWmLocalUrl(dirName);
                                WMDownLoadedSQLite.newInstance(WMSInfoActivity.this).insertBooks(bean);

                                // 更新UI
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.arg1 = resId;
                                // arg1 carries resId so the handler can confirm that the row now
                                // exists before showing the remove state.
                                msg.sendToTarget();
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                msg.arg1 = resId;
                                msg.sendToTarget();
                            }
                        }
                    }).start();

                } else if (bytesAndStatus[2] == DownloadManager.STATUS_RUNNING
                        || bytesAndStatus[2] == DownloadManager.STATUS_PENDING) {
                    Message msg = handler.obtainMessage();
                    // Float division keeps the fraction; for example, 512 of 2048 bytes gives 0.25
                    // × 100 = 25, shown as "25%". Integer division would yield 0 until the job
                    // completes.
                    int factor = (int) (bytesAndStatus[0] / (bytesAndStatus[1] * 1.0f) * 100);
                    msg.arg1 = factor;
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else if (bytesAndStatus[2] == DownloadManager.STATUS_FAILED) {
                    // With no row stored for resId, message 2 makes the handler restore the
                    // download state and reset downloadId to -1.
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = resId;
                    handler.sendMessage(msg);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the header back button, returning the same downloadId and position to the
        // caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("downloadId", downloadId);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.ac_transition_fade_out);
        }
        return false;
    }

    /**
     * The early return keeps a single observer. Watching descendants of my_downloads means every
     * download row change fires onChange, which polls whatever downloadId holds at that moment.
     */
    private void registerDownloadObserver() {
        if (downloadObserver != null) return;
        downloadObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                getBytesAndStatus(downloadId);

            }
        };
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the provider from calling into the activity after it is destroyed;
        // clearing the field lets a later registration create a new observer.
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
        super.onDestroy();
    }
}
