/*
 * Lets the user publish a photo to the square with at most one tag and a caption. The image path,
 * scale and event id arrive in the launching intent's extras. Tags are loaded from the server,
 * falling back to a built-in list, and the selected one is tracked in mTags through the
 * FlowLabelView callback. Publishing compresses the photo once, uploads it to Qiniu, then sends
 * the post through ApiClient. On success it opens StartSquareShareActivity with the uploaded URL
 * and server ids.
 */
package com.eltavo.constellation.ui.square;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.camera.util.FileUtils;
import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.http.VolleyUtils;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.qiniu.android.http.ResponseInfo;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.ApiClientQiniu;
import com.eltavo.constellation.camera.ui.CameraActivityManager;
import com.eltavo.constellation.constants.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Registered with CameraActivityManager so the share screen can close the whole camera flow in one
 * call.
 */
public class StartSquarePublishActivity extends Activity implements FlowLabelView.OnFlowLabelViewListener, View.OnClickListener{

	private FlowLabelView mFlowLabelView; // 热词
	private RelativeLayout rl_picture; // 图片显示layout
	private ImageView iv_picture; // 照片框
	private EditText et_input; // 输入框
	private ImageView btn_match_allow; // 参与匹配的开关
	private TextView btn_publish; // 发布
	private String picturePath;// 图片路径
	/**
	 * Set by the first publish tap and kept after a failed upload, so a retry reuses the
	 * compressed file. It is deleted after a successful upload or in onDestroy.
	 */
	private String imgeTempUrl = null;// 压缩后的临时图片路径
	private String eventid = null; // 事件id
	private LoadingDialog mLoadingDialog;

	/**
	 * Passed to FlowLabelView, so at most one tag can be selected at a time.
	 */
	private  final int maxSelectTagNums = 1;
	private final int maxTagLineNums = 3;
	private ArrayList<String> mTags = new ArrayList<String>();
	private ArrayList<Map<String, Object>> mList;
	private String mScale = null;// 缩放的倍数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_publish);
		CameraActivityManager.addActivity(this);
		initView();
		initData();
	}

	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		mFlowLabelView = (FlowLabelView) findViewById(R.id.hot_words_flv);
		mFlowLabelView.setMaxSelectLabelCount(maxSelectTagNums);
		mFlowLabelView.setMaxLineNums(maxTagLineNums);
		mFlowLabelView.setOnFlowLabelViewListener(StartSquarePublishActivity.this);

		rl_picture = (RelativeLayout) findViewById(R.id.picture_rl);
		iv_picture = (ImageView) findViewById(R.id.picture);
		et_input = (EditText) findViewById(R.id.saysomething);
		btn_match_allow = (ImageView) findViewById(R.id.match_allow_btn);
		// Matching starts enabled, so a post sends matchFlag "1" unless the user toggles it off.
		btn_match_allow.setSelected(true);
		btn_match_allow.setOnClickListener(this);
		btn_publish = (TextView) findViewById(R.id.publish_btn);
		btn_publish.setOnClickListener(this);
		mLoadingDialog = new LoadingDialog(this);
	}

	private void initData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() is used without a null check, so this screen must always be started with a
		// bundle.
		mScale = bundle.getString("scale");
		picturePath = bundle.getString("picturePath");
		eventid = bundle.getString("eventid");
		// Re-posts itself every 100 ms until the container has a non-zero width, because sizes are
		// 0 before the first layout pass.
		rl_picture.post(new Runnable() {
			@Override
			public void run() {
				//等界面绘制后才能获取到值否则值为0
				if(rl_picture.getWidth() > 0){
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The first decode reads only the dimensions, so the full bitmap is not loaded
					// just to measure it.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(picturePath, opts);
					int sample = 1;
					// Doubles the sample size while the halved image still covers the container in
					// both directions. Example: a 4000x3000 image in a 1000x750 box goes 1→2→4,
					// then stops because 500 < 1000, so it decodes at 1000x750.
					while(opts.outWidth / (sample * 2) >= rl_picture.getWidth() && opts.outHeight / (sample * 2) >= rl_picture.getHeight()){
						sample *= 2;
					}
					opts.inSampleSize = sample;
					opts.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath, opts);
					// Center-crops to the exact container size. OPTIONS_RECYCLE_INPUT frees the
					// intermediate sampled bitmap.
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, rl_picture.getWidth(),rl_picture.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					iv_picture.setImageBitmap(bitmap);	
				}else{
					rl_picture.postDelayed(this, 100);
				}
			}
		});
		initHotWordsData();
	}
	
	/**
	 * Shows the loading dialog until the tag request returns. A null response fills the label view
	 * from mLocalTags; otherwise each "rows" entry adds its "tag_name".
	 */
	private void initHotWordsData() {
		if(mLoadingDialog != null){
			mLoadingDialog.show();
		}		
		ApiClient.startSquarePublishGetTags( getApplicationContext() , 1 , 10 , new ApiClient.ApiClientCallback() {			
			@Override
			public void onPostReturn(Map<String, Object> obj) {
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				if ( obj == null){
					if(mLocalTags != null){
						for (int i = 0; i < mLocalTags.length; i++) {
							addViewToFlowLabelView(mLocalTags[i]);
						}
					}
				}else{
					mList = (ArrayList<Map<String, Object>>) obj.get("rows");
					for (int i = 0; i < mList.size(); i++) {
						String tag_name = (String) mList.get(i).get("tag_name");
						addViewToFlowLabelView(tag_name);						
					}												
				}
			}
		});
	}
	
	/**
	 * Every label is a TextView, and onFlowLabelSlected relies on that when it casts the children
	 * back. The margins and padding are converted from dp to pixels.
	 */
	private void addViewToFlowLabelView(String tag_name){
		if(mFlowLabelView != null){
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = DeviceUtils.dip2px(StartSquarePublishActivity.this,0);
			layoutParams.rightMargin = DeviceUtils.dip2px(StartSquarePublishActivity.this,10);
			layoutParams.topMargin = DeviceUtils.dip2px(StartSquarePublishActivity.this,6);
			layoutParams.bottomMargin = DeviceUtils.dip2px(StartSquarePublishActivity.this,6);
			TextView tv_hot_words = new TextView(StartSquarePublishActivity.this);
			int lr_padding = DeviceUtils.dip2px(StartSquarePublishActivity.this,5);
			int tb_padding = DeviceUtils.dip2px(StartSquarePublishActivity.this,3);
			tv_hot_words.setPadding(lr_padding,tb_padding,lr_padding,tb_padding);
			tv_hot_words.setText(tag_name);
			tv_hot_words.setTextSize(12);
			tv_hot_words.setTextColor(Color.parseColor("#A7A7B7"));
			tv_hot_words.setGravity(Gravity.CENTER);
			tv_hot_words.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlabel));
			mFlowLabelView.addView(tv_hot_words, layoutParams);
		}
	}

	//需要手动让TextView支持选中
	@Override
	public void onFlowLabelSlected(int count, int position) {
			// Rebuilds mTags from scratch on each callback by scanning the first count children.
			// Selected labels get white text and the chosen background; the rest go back to the
			// default look.
			mTags.clear();
			for (int i = 0; i < count; i++) {
				TextView childAt = (TextView) mFlowLabelView.getChildAt(i);
				if(childAt.isSelected()){
					childAt.setTextColor(Color.parseColor("#FFFFFF"));
					childAt.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlabel_chosen));
					mTags.add(childAt.getText().toString());	
				}else{
					childAt.setTextColor(Color.parseColor("#A7A7B7"));
					childAt.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_flowlabel));
				}
		}
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.back:
			onBackPressed();
			break;
		case R.id.match_allow_btn:
			 // The selected state is the flag that publishing reads; the image resource only
			 // reflects it on screen.
			 if(btn_match_allow.isSelected()){
				 btn_match_allow.setSelected(false);
				 btn_match_allow.setImageResource(R.drawable.match_allow_btn);
			 }else{
				 btn_match_allow.setSelected(true);
				 btn_match_allow.setImageResource(R.drawable.match_allow_select_btn);
			 }
			break;
		case R.id.publish_btn:
			// Disables the button so repeated taps cannot start parallel uploads. Every failure
			// path below re-enables it.
			btn_publish.setClickable(false);
			final String imgPath = picturePath;
			String tags = "";
			final String matchFlag = (btn_match_allow.isSelected() ? "1" :"0");
			// The fall-through is deliberate. Two tags would give "second,first" and one tag gives
			// just that tag. With maxSelectTagNums set to 1, only the single-tag case can occur.
			switch(mTags.size()){
				case 2:
					tags += mTags.get(1) + ",";
				case 1:
					tags += mTags.get(0);
			}
			final String tag = tags;
			String str = "";
			// With a tag, the caption is prefixed as a hashtag. For example, tag "A" and text
			// "hello" give "#A#hello". With no tag, the text is sent as typed.
			if("".equals(tag)){
				str += et_input.getText().toString();
			}else{
				str ="#" + tag +"#" +et_input.getText().toString();
			}
			final String content = str;
			
			if(mLoadingDialog != null){
				mLoadingDialog.show();
			}
			
			if(imgeTempUrl == null){
				// Compresses the original photo through FileUtils.compressJEPG with argument 500.
				// The resulting temporary path is what gets uploaded.
				imgeTempUrl = FileUtils.compressJEPG(imgPath, 500);
			}
			
			// This is a two-step publish. The image is uploaded under the "square/" prefix first,
			// and only its returned URL is sent to the publish API.
			ApiClientQiniu.upload( getApplicationContext() , "square/" , imgeTempUrl , new ApiClientQiniu.UploadResult() {			
				@Override
				public void onPostRurn(final String upLoadUrl, ResponseInfo info) {
					if(info != null && info.isOK()){
						// The temporary file is removed as soon as the upload succeeds. A later
						// retry therefore compresses again from picturePath.
						if(imgeTempUrl != null){
							File file = new File(imgeTempUrl);
							if(file.exists()){
								file.delete();
								imgeTempUrl = null;
							}
						}
						//调用发表
						ApiClient.startSquarePublish(getApplicationContext(), eventid, upLoadUrl, mScale, content, tag, matchFlag, new ApiClient.ApiClientCallback() {			
							@Override
							public void onPostReturn(Map<String, Object> map) {
								if(mLoadingDialog != null){
									mLoadingDialog.dismiss();
								}
								// Returns without touching the UI when a required value is null,
								// for example after recycle() has cleared eventid or btn_publish.
								if(eventid == null || content == null || imgPath == null || upLoadUrl == null){
									return;
								}
								if(btn_publish == null){
									return;
								}
								if(map == null){
									btn_publish.setClickable(true);
									return;
								}
								// The message is converted to a string, so a missing key becomes
								// "null" and is judged by ConstantsUtils.isSuccess.
								String msg = map.get(ConstantsUtils.MsgKey) + "";
								if(!ConstantsUtils.isSuccess(msg)){
									btn_publish.setClickable(true);
									TipUtils.ShowText(StartSquarePublishActivity.this, "发表失败");
								}else{
									// Passes the local path along so the share screen can show the
									// original photo without downloading it again. shareUrl and
									// picid are added only when the server returned them.
									Bundle bundle = new Bundle();
									bundle.putString("eventid", eventid);// 事件id
									bundle.putString("imgPath", imgPath);// 本地路径
									bundle.putString("imgUrl", upLoadUrl);//上传进来的地址
									bundle.putString("content", content);
									if(map.containsKey("shareUrl")){
										bundle.putString("shareUrl", (String)map.get("shareUrl"));										
									}
									if(map.containsKey("picid")){
										bundle.putString("picid", map.get("picid") + "");
									}
									LittleUtils.startActivity(StartSquarePublishActivity.this, StartSquareShareActivity.class, bundle);
									overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
								}
							}
						});
					}else{
						// A failed or empty upload response closes the dialog and re-enables
						// publishing. The temporary file is kept for the next attempt.
						if(mLoadingDialog != null){
							mLoadingDialog.dismiss();
						}
						if(btn_publish != null){
							btn_publish.setClickable(true);
						}
					}
				}
			});
			break;
		}
	}
	
	//获取标签失败时使用的本地标签
	private String[] mLocalTags = {"深夜放毒", "开挂的颜值", "秀恩爱","走走停停", "晒晒"};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A zero enter animation with a fade-out makes the closing screen fade over the previous
		// one.
		overridePendingTransition(0, R.anim.ac_transition_fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a compressed file left behind by an upload that never succeeded.
		if(imgeTempUrl != null){
			File file = new File(imgeTempUrl);
			if(file != null){
				if(file.exists()){
					file.delete();
					imgeTempUrl = null;
				}
			}
		}
		// Cancels pending Volley requests tagged with this URL so their callbacks do not run after
		// destruction.
		VolleyUtils.getInstance(this).cancelAll(PATH.Url_StartSquare_PublishPic);
		recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key through onBackPressed so the fade transition applies. It returns
		// false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
		}
		return false;
	}
	
	/**
	 * Releases the label view and clears the view, path and list references once the activity is
	 * destroyed.
	 */
	private void recycle(){
		if(mFlowLabelView != null){
			mFlowLabelView.recycle();
			mFlowLabelView = null;
		}
		iv_picture = null;
		rl_picture = null;
		et_input = null;
		btn_match_allow = null;
		btn_publish = null;
		picturePath = null;
		imgeTempUrl = null;
		eventid = null; 
		if(mList != null){
			mList.clear();
			mList = null;
		}
		if(mTags != null){
			mTags.clear();
			mTags = null;
		}
		mLoadingDialog = null;
		mScale = null;
	}
}
