/*
 * Shows a pop-up that pairs another user's photo on the left, taken from the intent extras, with
 * the current user's selfie on the right, and asks the server for a match score between them.
 * Tapping the right image opens a picker through PhotoUtils, which reports back through
 * onActivityResult and the photo-result listener and sets mUri. Tapping match uploads that file
 * with ApiClientQiniu, then sends the picture id, the left uid and the uploaded url to ApiClient.
 * The reply is posted to mHandler, which fills in the score, reveals share and send, and plays the
 * seal animation. Send and share use mMatchid, matchValue and mShareUrl, which only that handler
 * sets, and mUri survives activity recreation through the saved state.
 */
package com.eltavo.constellation.ui.square;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.photo.PhotoParams;
import com.belvatix.utils.photo.PhotoUtils;
import com.belvatix.utils.photo.PhotoZoomActivity;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.qiniu.android.http.ResponseInfo;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.ApiClientQiniu;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class SquareMatchActivity extends FragmentActivity implements View.OnClickListener{
	public View rootView; 
	private TextView match_pop_title,user_one_name,user_two_name,shareBtn,sendBtn,match_btn,match_tips;
	private ImageView user_one_icon,user_two_icon;
	private SquareMatchUseView user_one_match,user_two_match;
	
	private LinearLayout match_share_send_ll,match_btn_ll;
	private RelativeLayout match_seal_rl;

	/**
	 * Width in dp. initData converts it to pixels as minWid, and both match views use that as the
	 * x offset of the slanted edge in the shape SquareMatchUseView draws.
	 */
	private final int minSideWidth = 129;
	int minWid;
	
	private String imgPath = null;
	/**
	 * The selfie the current user picked. It stays null until a photo loads, and the match button
	 * refuses to run while it is null.
	 */
	private Uri mUri = null;
	PhotoUtils mPhotoUtils;
	
	private LoadingDialog mLoadingDialog;
	private String mPicid = null;
	private String mPuid = null;
	private String matchValue = null;
	private String mShareUrl = null;
	/**
	 * The match id read from the "mid" field of the server reply. It is used by send and share,
	 * and stays 0 until a match succeeds.
	 */
	private int mMatchid;
	
	/**
	 * Message codes for mHandler: GetMatchValue carries the reply map in obj, while MatchSendType
	 * carries nothing.
	 */
	private final int GetMatchValue = 1;
	private final int MatchSendType = 2;
	
	private final int default_one = R.drawable.square_matvh_default_img;
	private final int default_two = R.drawable.square_emptypic_img;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // mUri is restored before initData runs, because initData checks it to choose between the
	    // picked photo and the placeholder.
	    if(savedInstanceState != null){
	    	if(savedInstanceState.containsKey("mUri")){
	    		mUri = Uri.parse(savedInstanceState.getString("mUri"));
	    	}
	    }
	    setContentView(R.layout.square_match_pop);
	    initView();
	    bindClick();
	    if(getIntent()!=null){
	    	Bundle b = getIntent().getExtras();
	    	mPicid = b.getString("picid");
	    	mPuid = b.getString("leftUid");
	    	String leftPicUrl = b.getString("leftPicUrl");
	    	String leftAvatarPic = b.getString("leftAvatarPic");
	    	String leftNickName = b.getString("leftNickName");
	    	initData(leftPicUrl, leftAvatarPic, mPuid, leftNickName);
	    }
	    // mPhotoUtils is created only here, after the views exist; both the click on
	    // user_two_match and onActivityResult depend on it.
	    initPhotoUtils(user_two_match);
	    findViewById(R.id.match_pop_rl).startAnimation(AnimationUtils.loadAnimation(SquareMatchActivity.this, R.anim.ac_transition_fade_in));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    if(mUri != null){
	    	outState.putString("mUri", mUri.toString());
	    }    
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Every result is forwarded, so PhotoUtils can turn pick and crop results into
	    // onPhotoResult or onPhotoCancel.
	    mPhotoUtils.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 初始化组件
	 */
	private void initView(){
		rootView = findViewById(R.id.square_pop_rl);
		findViewById(R.id.match_pop_close).setOnClickListener(this);
		
	    match_pop_title = (TextView) findViewById(R.id.match_pop_title);
	    user_one_icon = (ImageView) findViewById(R.id.user_one_icon);
	    user_two_icon = (ImageView) findViewById(R.id.user_two_icon);
	    user_one_name = (TextView) findViewById(R.id.user_one_name);
	    user_two_name = (TextView) findViewById(R.id.user_two_name);
	    user_one_match = (SquareMatchUseView) findViewById(R.id.user_one_match);
	    user_two_match = (SquareMatchUseView) findViewById(R.id.user_two_match);
	    match_btn = (TextView) findViewById(R.id.match_btn);
	    match_btn_ll = (LinearLayout) findViewById(R.id.match_btn_ll);
	    match_tips = (TextView) findViewById(R.id.match_result_tips);
	    
	    match_share_send_ll = (LinearLayout) findViewById(R.id.match_share_send_ll);
	    // The share/send row stays hidden until a match reply arrives and mHandler makes it
	    // visible.
	    match_share_send_ll.setVisibility(View.GONE);
	    shareBtn = (TextView) findViewById(R.id.match_share);
	    sendBtn = (TextView) findViewById(R.id.match_send);
	    // The clickable flag also serves as a "not sent yet" marker: mHandler clears it after a
	    // send, and onClick checks it.
	    sendBtn.setClickable(true);
	    match_seal_rl = (RelativeLayout) findViewById(R.id.match_seal_rl);
	    
	    mLoadingDialog = new LoadingDialog(this);
	}
	/**
	 * 绑定事件
	 */
	private void bindClick(){
	    
		shareBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		match_btn.setOnClickListener(this);
		user_two_match.setOnClickListener(this);
	}
	
	/**
	 * 组装数据
	 */
	private void initData(String leftPicUrl,String leftAvatarPic,String leftUid,String leftNickName){
		// minWid is set here before either image loads; the photo listener reads it later for
		// every new selfie.
		minWid = DeviceUtils.dip2px(this, minSideWidth);
		GlideUtils.loadCircle(this, leftAvatarPic, R.drawable.user_face_img58, user_one_icon);
		user_one_name.setText(leftNickName);
		// The left view gets isRight true and the right view gets false, so their slanted edges
		// sit on opposite sides.
		user_one_match.setImageSrcUrl(leftPicUrl, default_one, minWid,true);
	    
		// second
		User mUser = UserUtils.getInstance().getUserInfo(this);
		GlideUtils.loadCircle(this,mUser.getAvastar(),R.drawable.user_face_img58, user_two_icon);
		user_two_name.setText(mUser.getNickName());
		// After recreation with a saved selfie, the picked photo is shown again instead of the
		// placeholder.
		if(mUri != null){
			user_two_match.setImageBitmap(mUri,default_two,minWid, false);
		}else{
			user_two_match.setImageRes(default_two, default_two,minWid, false);
		}
		
	}

	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.match_pop_close:
			finish();
			overridePendingTransition(0,R.anim.ac_transition_fade_out);
			break;
		// Opens the picker; the chosen image comes back through onActivityResult to the listener
		// set up in initPhotoUtils.
		case R.id.user_two_match:
			Lg.d("==  获取图片 ====");
			mPhotoUtils.onPhotoFromPick();
			break;
		case R.id.match_btn:
			Lg.d("==  点击匹配 ====");
			// With no selfie, a tip is shown and nothing is uploaded.
			if(mUri == null){
				TipUtils.ShowText(this,"请上传自拍照～");
				return;
			}
			
			// The upload takes a file path, so the content Uri is resolved to a path first.
			String imgUrl = PhotoUtils.getPath(this,mUri);
			handleMatch(imgUrl);
			break;
		case R.id.match_send:
			Lg.d("==  点击发送 ====");
			// After a successful send the button is no longer clickable, so repeated taps do not
			// send the message again.
			if(sendBtn.isClickable()){
				handleSend(mPuid,mMatchid);
			}
			break;
		case R.id.match_share:
			Lg.d("==  点击分享 ====");
			// mShareUrl is only set by a match reply, so share does nothing before a match. The
			// text embeds matchValue and the id embeds mMatchid.
			if(mShareUrl != null){
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("titleUrl", mShareUrl);
				params.put("titleText", "爱情匹配度测试");
				params.put("content", "我俩的爱情测算指数为"+matchValue+", 你也来测算一下吧!");
				params.put("idtype", "match");
				params.put("id", mMatchid+"");
				UIHepler.goShareActivity(this, params);
			}
			break;
		default:
			break;
		}
	}

	// 初始化相机
	private void initPhotoUtils(final ImageView icon_iv){
		PhotoParams mParams = new PhotoParams();
		// Cropping is handed to PhotoZoomActivity, which receives file paths resolved from the
		// source and output Uris.
		mPhotoUtils = new PhotoUtils(this,mParams){
			protected void cropPicture(Uri uri,Uri outputUri){
            	String openpath = PhotoUtils.getPath(SquareMatchActivity.this,uri);
            	String savePath = PhotoUtils.getPath(SquareMatchActivity.this,outputUri);
    			PhotoZoomActivity.startPhotoZoomActivity(SquareMatchActivity.this,4, openpath,savePath);
			}
		};
		
		// On success the compressed photo is shown and mUri is recorded. If showing it throws, the
		// placeholder returns and mUri is cleared so a match cannot start with that photo.
		mPhotoUtils.setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				try{
					user_two_match.setImageBitmap(uri,default_two,minWid, false);
					mUri = uri;
				}
				catch(Exception e){
					Lg.e(e.toString());
					user_two_match.setImageResource(default_two);
					mUri = null;
				}
			}
			
			@Override
			public void onPhotoCancel() {
				if(mUri != null){
					try{
						user_two_match.setImageBitmap(mUri,default_two,minWid, false);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					user_two_match.setImageResource(default_two);
					mUri = null;
				}
			}
		});
	}
	
	// 开始匹配动画
	private void startMatchAnimation(View view) {
		// The view shrinks from three times its size to its normal size around its centre over 800
		// ms, and fillAfter keeps the final frame.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1,3,1, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(800);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());//加速
		animationSet.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		view.startAnimation(animationSet);
	}
	
	// 处理匹配
	private void handleMatch(String imgUrl){
		if(mLoadingDialog != null){
			mLoadingDialog.show();
		}
		ApiClientQiniu.upload(this, "square/",imgUrl,  new ApiClientQiniu.UploadResult(){
			@Override
			public void onPostRurn(String url, ResponseInfo info){
				if(info != null && info.isOK()){
					if(mPicid != null && mPuid != null){
						// 开始调取接口
						ApiClient.startSquareGetMatchValue(SquareMatchActivity.this, mPicid, mPuid, url, new ApiClient.ApiClientCallback() {
							
							@Override
							public void onPostReturn(Map<String, Object> result) {
								if(mLoadingDialog != null){
									mLoadingDialog.dismiss();
								}
								// The reply is handed to mHandler rather than used here, so the
								// views change in handleMessage on the main looper that mHandler
								// was bound to.
								if(result != null && mHandler != null){
									Message msg = mHandler.obtainMessage();
									msg.what = GetMatchValue;
									msg.obj = result;
									msg.sendToTarget();
								}
							}
						});
						
					}
				}else{
					if(mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
				}
			}
		});
	}
	// 处理发送
	private void handleSend(String uid,int mid){
		if(mLoadingDialog != null){
			mLoadingDialog.show();
		}
		// The match id is sent as a string. Only a non-null reply marks the message as sent, so on
		// failure the button stays clickable and the user can retry.
		ApiClient.startSquarePushMsg(this, uid,mid+"", new ApiClient.ApiClientCallback() {
			
			@Override
			public void onPostReturn(Map<String, Object> result) {
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				if(result != null && mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = MatchSendType;
					msg.sendToTarget();
				}
			}
		});
	}
	
	/**
	 * This is a field initialiser that runs while the activity is built on the main thread, so the
	 * handler is bound to the main looper.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			int what = msg.what;
			// A null sendBtn means recyle has already run after onDestroy, so late replies are
			// dropped instead of touching cleared views.
			if(sendBtn == null){
				return;
			}
			if(what == GetMatchValue){
				@SuppressWarnings("unchecked")
				HashMap<String,Object> map = (HashMap<String,Object>)msg.obj;
				// The reply must be a HashMap holding "matchValue" as a String, "mid" as an
				// Integer and "shareUrl" as a String. "matchResult" is optional and replaces the
				// tip text only when it is present.
				matchValue = (String)map.get("matchValue");
				mMatchid = (Integer)map.get("mid");
				mShareUrl = (String)map.get("shareUrl");
				String matchTips = null;
				
				if (map.containsKey("matchResult")) {
					matchTips = (String)map.get("matchResult");
				}
				((TextView)findViewById(R.id.match_seal_text)).setText(matchValue);
				
				// Switches to the result state: the match button is hidden, share/send and the
				// seal are shown, and the right image stops taking clicks so the selfie cannot
				// change after a match.
				match_btn_ll.setVisibility(View.GONE);
				match_pop_title.setText("你们的匹配指数高达");
				match_share_send_ll.setVisibility(View.VISIBLE);
				
				match_seal_rl.setVisibility(View.VISIBLE);
				startMatchAnimation(match_seal_rl);
				if(matchTips != null){
					match_tips.setText(matchTips);
				}
				user_two_match.setClickable(false);
			}else if(what == MatchSendType){
				// Clearing the flag blocks further sends through the check in onClick.
				sendBtn.setClickable(false);
				TipUtils.ShowText(SquareMatchActivity.this,"已发送");
			}
		}
	};

	@Override
	protected void onDestroy(){
		super.onDestroy();
		recyle();
	}
	
	/**
	 * Clears view and state references when the activity is destroyed; callbacks that arrive later
	 * still reach mHandler, which then ignores them once these fields are cleared.
	 */
	private void recyle(){
		if(mPhotoUtils!=null){
			mPhotoUtils = null;
		}
		
		match_pop_title = null;
		user_one_icon = null;
		user_two_icon = null;
		user_one_name = null;
		user_two_name = null;
		
		user_one_match = null;
		user_two_match = null;
		
		shareBtn = null;
		sendBtn = null;
		match_share_send_ll = null;

		match_btn = null;
		match_btn_ll = null;
		match_tips = null;
		
		match_seal_rl = null;
		
		mLoadingDialog = null;
		
		imgPath = null;
		mUri = null;
		mPicid = null;
		mPuid = null;
		mShareUrl = null;
	}
	
	
	
}
