/*
 * Shows the just-published photo as a square the width of the screen and lets the user share it to
 * one of four platforms through ShareHelper. initView reads the extras sent by the publish screen,
 * then initData builds the share parameters from them, so the two must run in that order.
 * ShareHelper reports progress back through onShare, which drives a loading dialog and a result
 * image. The back paths close every activity registered with CameraActivityManager. The "星广场"
 * header button also broadcasts a refresh carrying the event id.
 */
package com.eltavo.constellation.ui.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.camera.ui.CameraActivityManager;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.ShareHelper;

import java.util.HashMap;

public class StartSquareShareActivity extends Activity implements View.OnClickListener ,ShareHelper.OnShareListener {

	private ImageView iv_picture; // 照片
	private String eventid = null; // 事件id
	private String mPicid = null; 
	private String mImgPath; //图片本地路径
	private String imgUrl; // 图片url
	private String mContent;
	private String mShareUrl;
	private ShareHelper shareHelper;
	private HashMap<String, String> params;
	private LoadingDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_share);
		CameraActivityManager.addActivity(this);
		findViewById(R.id.info_head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.info_head_title)).setText("分享");
		findViewById(R.id.info_head_share).setVisibility(View.GONE);
		// Reuses the header's report button as a text button that leads back to the square list.
		Button tv_title = (Button) findViewById(R.id.info_head_jubao);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setOnClickListener(this);
		tv_title.setText("星广场");
		tv_title.setBackgroundDrawable(null);
		tv_title.setTextSize(15);
		initView();
		initData();
	}
	
	private void initView(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras nothing is loaded and the share buttons get no listeners, so the screen
		// only offers the header buttons.
		if(bundle != null){
			mImgPath = bundle.getString("imgPath");
			imgUrl = bundle.getString("imgUrl");
			// Falls back to a placeholder caption when the publish screen sent no content.
			mContent = bundle.getString("content", "测试content");
			if(bundle.containsKey("shareUrl")){
				mShareUrl = bundle.getString("shareUrl");
			}
			if(bundle.containsKey("picid")){
				mPicid = bundle.getString("picid");
			}
			Lg.e("mPicid:" +mPicid);
			eventid = bundle.getString("eventid");
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();// 屏幕的宽度
			
			iv_picture = (ImageView) findViewById(R.id.picture);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at full resolution with no downsampling; the ImageView is sized to
			// screenWidth x screenWidth.
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(mImgPath,options);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
			iv_picture.setLayoutParams(params);
			iv_picture.setImageBitmap(bitmap);
			
			findViewById(R.id.qqImg2).setOnClickListener(this);
			findViewById(R.id.sinaImg2).setOnClickListener(this);
			findViewById(R.id.wechatImg2).setOnClickListener(this);
			findViewById(R.id.friendImg2).setOnClickListener(this);
		}
	}
	
	private void initData(){
		shareHelper = ShareHelper.getInstance(StartSquareShareActivity.this);
		shareHelper.setOnShareListener(this);
		params = new HashMap<String, String>();
		// Reads values that initView has already filled in, so a missing shareUrl or picid leaves
		// null entries here.
		params.put("titleUrl", mShareUrl);
		params.put("imgUrl", imgUrl);
		params.put("titleText", "我在九点星座发了一张照片，快来围观!");
		params.put("content", mContent);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_head_back:
			onBackPressed();
			// Closes the whole camera flow after leaving, rather than returning to the publish
			// screen.
			CameraActivityManager.exitAllActivitys();
			break;
		case R.id.info_head_jubao:
			onBackPressed();
			Bundle bundle = new Bundle();
			bundle.putString("eventid", eventid);
			// Asks the square list to refresh for this event before the camera flow is closed.
			BroadcastUtils.sendBroadcast(this, "refreshStarSquartListAction", bundle);
			CameraActivityManager.exitAllActivitys();
			break;
		case R.id.qqImg2:
			// All four share buttons pass the same params with the "square" type and the server's
			// picid. Only the target platform differs.
			shareHelper.onShare(ShareHelper.Platfrom.NAME_QZone, params, "square", mPicid);
			break;
		case R.id.sinaImg2:
			shareHelper.onShare(ShareHelper.Platfrom.NAME_SinaWeibo, params, "square", mPicid);
			break;
		case R.id.wechatImg2:
			shareHelper.onShare(ShareHelper.Platfrom.NAME_Wechat, params, "square", mPicid);
			break;
		case R.id.friendImg2:
			shareHelper.onShare(ShareHelper.Platfrom.NAME_WechatMoments, params, "square", mPicid);
			break;
		}
	}
	
	@Override
	public void onShare(ShareHelper.RESULT msg) {
		if (msg == ShareHelper.RESULT.Start_NAME) {
			// The show is skipped if the dialog is already visible, so repeated start events do
			// not stack it.
			if(loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
		} else if (msg == ShareHelper.RESULT.Success_NAME) {
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			TipUtils.showImage(StartSquareShareActivity.this, R.drawable.intro_share2_img);
		} else{
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			TipUtils.showImage(StartSquareShareActivity.this, R.drawable.intro_share1_img);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
			// The back key exits the camera flow, just like the header back button.
			CameraActivityManager.exitAllActivitys();
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.ac_transition_fade_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recylce();
	}
	
	/**
	 * Releases the shared ShareHelper and clears the parameter map once the activity is destroyed.
	 */
	void recylce(){
		iv_picture = null;
		imgUrl = null;
		mContent = null;
		mShareUrl = null;
		eventid = null;
		mImgPath = null;
		
		if(shareHelper != null){
			shareHelper.recycle();
			shareHelper = null;
		}
		if(params != null){
			params.clear();
			params = null;
		}
		loadingDialog = null;
	}
}
