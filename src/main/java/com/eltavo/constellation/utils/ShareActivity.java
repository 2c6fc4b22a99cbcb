/*
 * Runs a share sheet as its own activity: four platform buttons and a close button, with share
 * data taken from a "params" map in the launching intent. Each platform button hands that map,
 * plus its "idtype" and "id" entries, to the shared ShareHelper, which reports progress back
 * through onShare. A start result hides the sheet and shows a loading dialog; success or any other
 * result shows an image tip and finishes. Dismissing the loading dialog also finishes the
 * activity, and onDestroy drops view and map references.
 */
package com.eltavo.constellation.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.ShareHelper.RESULT;

import java.util.HashMap;

public class ShareActivity extends FragmentActivity implements
		ShareHelper.OnShareListener {
	private TextView dialogTitle;
	private ImageView sinaImg, QQImg, wechatImg, friendsImg, closeImg;
	HashMap<String, String> params;
	ShareHelper shareHelper;
	View bg_view;
	View share_include;
	/**
	 * Dismissing it finishes the activity, through the listener set in initView.
	 */
	private LoadingDialog loadingDialog;
	private String idtype;
	private String id;

	@Override
	protected void onStart() {
		super.onStart();
		overridePendingTransition(R.anim.ac_transition_fade_in,
				R.anim.ac_transition_fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no window background, only the layout draws behind the sheet.
		getWindow().getDecorView().setBackgroundDrawable(null);
		setContentView(R.layout.share_activity);
		shareHelper = ShareHelper.getInstance(this);
		// The helper is a singleton holding one listener, so this activity replaces any listener
		// registered before it.
		shareHelper.setOnShareListener(this);
		initView();
		if (getIntent() != null) {
			// May be null; idtype and id then stay null, and ShareHelper uses an empty map and
			// skips the share statistic.
			params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
			if (params != null) {
				idtype = params.get("idtype");
				id = params.get("id");
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initView() {
		share_include = findViewById(R.id.share_ll);
		dialogTitle = (TextView) findViewById(R.id.dialogTitle);
		closeImg = (ImageView) findViewById(R.id.closeImg);
		bindClickListener(closeImg);
		initShareView();
		loadingDialog = new LoadingDialog(this);
		loadingDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
		bg_view = findViewById(R.id.share_activity);
		// Called after the views are looked up, since it changes the sheet view's visibility.
		show();
	}

	private void initShareView() {

		sinaImg = (ImageView) findViewById(R.id.sinaImg);
		QQImg = (ImageView) findViewById(R.id.qqImg);
		wechatImg = (ImageView) findViewById(R.id.wechatImg);
		friendsImg = (ImageView) findViewById(R.id.friendImg);
		dialogTitle.setText("分享到");

		bindClickListener(sinaImg);
		bindClickListener(QQImg);
		bindClickListener(wechatImg);
		bindClickListener(friendsImg);
	}

	/**
	 * Created as a field initializer, so it exists before onCreate binds it to the buttons.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sinaImg:
				shareHelper.onShare(ShareHelper.Platfrom.NAME_SinaWeibo, params, idtype, id);
				break;
			case R.id.qqImg:
				shareHelper.onShare(ShareHelper.Platfrom.NAME_QZone, params, idtype, id);
				break;
			case R.id.wechatImg:
				shareHelper.onShare(ShareHelper.Platfrom.NAME_Wechat, params, idtype, id);
				break;
			case R.id.friendImg:
				shareHelper.onShare(ShareHelper.Platfrom.NAME_WechatMoments, params, idtype, id);
				break;
			case R.id.closeImg:
				// Dismissing a showing loading dialog already triggers finish through its
				// listener; finish is called anyway for when it is not showing.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				finish();
				loadingDialog = null;
				break;
			}

		}
	};

	/**
	 * Skips views missing from the layout instead of failing.
	 */
	private void bindClickListener(View view) {
		if (view != null) {
			view.setOnClickListener(mClickListener);
		}
	}

	/**
	 * Hides both the sheet and its backdrop; show only restores the sheet.
	 */
	void dismiss() {
		share_include.setVisibility(View.GONE);
		bg_view.setVisibility(View.GONE);
	}

	void show() {
		share_include.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recylce();
	}

	/**
	 * Clears the views, the click listener and the intent's map so nothing here is reached after
	 * destruction.
	 */
	void recylce() {
		ActivityPageManager.unbindReferences(getWindow().getDecorView());
		dialogTitle = null;
		sinaImg = null;
		QQImg = null;
		wechatImg = null;
		friendsImg = null;
		closeImg = null;
		mClickListener = null;
		if (params != null) {
			params.clear();
			params = null;
		}
	}

	@Override
	public void onShare(RESULT msg) {
		// Results can come from the singleton helper after this activity has finished or run
		// recylce, which nulls QQImg; both cases are ignored.
		if (isFinishing())
			return;
		if (QQImg == null)
			return;
		if (msg == RESULT.Start_NAME) {
			dismiss();
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} else if (msg == RESULT.Success_NAME) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			TipUtils.showImage(this, R.drawable.intro_share2_img);
			finish();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			TipUtils.showImage(this, R.drawable.intro_share1_img);
			finish();
		}
	}
}
