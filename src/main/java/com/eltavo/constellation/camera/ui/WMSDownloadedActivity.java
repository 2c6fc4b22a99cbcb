/*
 * Shows the watermark packs recorded as downloaded in the local database as a list. onCreate
 * titles the shared header and hides its share button, then builds the list with an adapter that
 * starts with no data, and finally reads the stored rows into a fresh list and passes them to that
 * adapter. The header back button and the hardware back key both end the screen with RESULT_OK and
 * a fade-out.
 */
package com.eltavo.constellation.camera.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.camera.adapter.SQBean;
import com.eltavo.constellation.camera.adapter.WMDownLoadedSQLite;
import com.eltavo.constellation.camera.adapter.WMSDownloadedAdapter;

import java.util.ArrayList;

/**
 * 已经下载的水印商品
 */
public class WMSDownloadedActivity extends Activity implements View.OnClickListener{
    private ListView mDownloadedList;
    private WMSDownloadedAdapter adapter;
    private ArrayList<SQBean> mWMBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_wms_downloaded);

        TextView mTitleTv = findViewById(R.id.info_head_title);
        mTitleTv.setText("已下载");
        View share = findViewById(R.id.info_head_share);
        share.setVisibility(View.GONE);
        // initView must run first, because initData hands its rows to the adapter that initView
        // creates; reversing the calls would pass the rows to a null adapter.
        initView(); initData();
    }

    private void initView () {
        findViewById(R.id.info_head_back).setOnClickListener(this);
        mDownloadedList = (ListView) findViewById(R.id.downloaded_list);
        adapter = new WMSDownloadedAdapter(this,null);
        mDownloadedList.setAdapter(adapter);
    }
    private void initData() {
        mWMBeanList = new ArrayList<>();
        // The rows come back through the passed list rather than a return value, so the adapter
        // only sees them once setWMRowList is called with that list.
        WMDownLoadedSQLite.newInstance(this).getParts(mWMBeanList);
        adapter.setWMRowList(mWMBeanList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.info_head_back){
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.ac_transition_fade_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the header back button, so both ways out return RESULT_OK to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.ac_transition_fade_out);
        }
        return false;
    }
}
