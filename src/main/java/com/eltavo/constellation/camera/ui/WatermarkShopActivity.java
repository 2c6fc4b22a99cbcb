/*
 * A screen that shows a grid of watermark packs fetched from the server, along with how many packs
 * are already stored locally. onCreate sets the header and wires views and the adapter through
 * initView, then getData requests the list through ApiClient. A loading dialog shows until the
 * callback either switches to the empty-state view or hands the "rows" list to the adapter. The
 * downloaded count comes from WMDownLoadedSQLite at start and again whenever a started activity
 * returns RESULT_OK. Tapping the empty view retries the request while the grid is hidden.
 */
package com.eltavo.constellation.camera.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatix.camera.view.ShopGridView;
import com.belvatix.utils.view.LoadingDialog;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.camera.adapter.WMDownLoadedSQLite;
import com.eltavo.constellation.camera.adapter.WaterMarkShopAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WatermarkShopActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ShopGridView mGridView;
	private TextView mDownloadedNum_tv;
	private RelativeLayout mDownLoadedBtn;
	private ScrollView mScrollView;
	private View data_empty;
	private LoadingDialog mLoadingDialog;
	/**
	 * Last "rows" list received; it survives across callbacks, so a response without "rows"
	 * re-applies the previous list.
	 */
	private ArrayList<HashMap<String, Object>> mDataList;
	private WaterMarkShopAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_fragment_watermark_shop);
		TextView head_title = (TextView) findViewById(R.id.info_head_title);
		head_title.setText("水印商店");
		findViewById(R.id.info_head_share).setVisibility(View.GONE);
		initView();
		getData();
	}
	
	private void initView(){
		findViewById(R.id.info_head_back).setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.content_sv);
		// Queued on the view's message loop so the scroll to the top runs after the current
		// creation pass rather than inside onCreate.
		mScrollView.post(new Runnable() {
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		data_empty = (View)findViewById(R.id.data_empty);
		data_empty.setOnClickListener(this);
		mDownLoadedBtn = (RelativeLayout)findViewById(R.id.downloaded_rl);
		mDownLoadedBtn.setOnClickListener(this);
		mDownloadedNum_tv = (TextView) findViewById(R.id.downloaded_num);
		mGridView = (ShopGridView) findViewById(R.id.shop_gv);
		mGridView.setOnItemClickListener(this);
		adapter = new WaterMarkShopAdapter(this,mDownloadedNum_tv);
		adapter.setGridView(mGridView);
		mGridView.setAdapter(adapter);
		mLoadingDialog = new LoadingDialog(this);
		// The count is shown with the suffix 组, e.g. 3 becomes "3组".
		int num = WMDownLoadedSQLite.newInstance(this).getItemNum();
		mDownloadedNum_tv.setText(num+"组");
	}
	/**
	 *请求水印商店列表数据 
	 */
	private void getData() {
		if (mLoadingDialog != null){
			mLoadingDialog.show();
		}
			ApiClient.startSquareGetWMShopList(this, new ApiClient.ApiClientCallback() {
				@Override
				public void onPostReturn(final Map<String, Object> data) {
					if (mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
					// A null result hides the grid and shows the empty-state view, whose click
					// handler calls getData again.
					if (data == null) {
						if (mGridView != null && data_empty != null) {
							mGridView.setVisibility(View.GONE);
							data_empty.setVisibility(View.VISIBLE);
						}
						return;
					}
					// Without "rows" on the first load, mDataList stays null and neither view
					// changes visibility.
					if (data.containsKey("rows")) {
						mDataList = (ArrayList<HashMap<String, Object>>) data.get("rows");
					}
					if (mDataList != null && adapter != null) {
							adapter.setWMRowList(mDataList);
							mGridView.setVisibility(View.VISIBLE);
							data_empty.setVisibility(View.GONE);
					}
					
				}
		
			});

	}
	
	



	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.downloaded_rl){
			int num = WMDownLoadedSQLite.newInstance(this).getItemNum();
			// The downloaded list opens only when at least one pack is stored; with zero the tap
			// does nothing.
			if(num>0){
				Intent intent = new Intent(this, WMSDownloadedActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
			}
			
		}else if(id == R.id.info_head_back){
			finish();
			overridePendingTransition(0, R.anim.ac_transition_fade_out);
		}else if(id == R.id.data_empty){
			// Retries only while the grid is hidden, so taps on a visible list never re-request.
			if(!mGridView.isShown()){
				getData();
			}
			
		}
		
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results do anything; any other result leaves the count and adapter
		// untouched.
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				int position = data.getIntExtra("position", -1);
				long downloadId = data.getLongExtra("downloadId", -1);
				// Looks up the download by id; status stays STATUS_FAILED when the cursor is null
				// or empty, as with the default id -1.
				DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
				int status = DownloadManager.STATUS_FAILED;
				Cursor c = dm.query(query);
				if(c != null && c.moveToFirst()){
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				}
				// A finished download is passed to the adapter with -1 in place of an id; an
				// unfinished one passes its real id.
				if(status == DownloadManager.STATUS_SUCCESSFUL){
					adapter.updataDownLoadData(position,-1);
					
				}else{
					adapter.updataDownLoadData(position,downloadId);
				}
				
			}
			// The count label is refreshed for every RESULT_OK result, whatever the request code.
			int num = WMDownLoadedSQLite.newInstance(this).getItemNum();
			mDownloadedNum_tv.setText(num+"组");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the adapter's content observer from the resolver before the activity is torn
		// down.
		getContentResolver().unregisterContentObserver(adapter.content);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same fade-out as the header's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {			
			finish();
			overridePendingTransition(0, R.anim.ac_transition_fade_out);
		}
		return false;
	}

}
