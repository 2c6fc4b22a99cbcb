/*
 * Prompts the user to comment on the app with three choices, each of which clears
 * UIApplication.showEvaluate and closes this activity. The two text options add one to a per-user,
 * per-version counter in the "user_comment" preferences, and one of them also opens
 * CommentActivity. The button writes the same commented flag that CommentActivity writes and opens
 * the app appraisal. The back key does nothing, so the user must pick one of these choices.
 */
package com.eltavo.constellation.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvatix.utils.AppHelper;
import com.belvatix.utils.dataoption.SpUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.UIApplication;
import com.eltavo.constellation.utils.UserUtils;

public class CommentDialogActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView okTxt;
	private TextView cancelTxt;
	private Button okBtn;
	SpUtils spUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_dialog);
		initView();
	}

	public void initView() {
		//获取所有空间数据。
		okTxt = (TextView) findViewById(R.id.ok_txt);
		cancelTxt = (TextView) findViewById(R.id.cancel_txt);
		okBtn = (Button) findViewById(R.id.ok_btn);
		okTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		okTxt = null;
		cancelTxt = null;
		okBtn = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_txt:
			setCommentDialogTimes();
			Intent intent = new Intent(this, CommentActivity.class);
			UIApplication.showEvaluate = false;
			startActivity(intent);
			finish();
			break;
		case R.id.cancel_txt:
			setCommentDialogTimes();
			UIApplication.showEvaluate = false;
			finish();
			break;
		case R.id.ok_btn:
			UIApplication.showEvaluate = false;
			SpUtils spUtils = new SpUtils(this, "user_comment", -1);
			String uID = UserUtils.getUserId(this);
			String version = AppHelper.getAppVersion(this);
			spUtils.addMess(uID + "_" + version, true);
			AppHelper.appraiseApp(this);
			finish();
			break;
		default:
			break;
		}
	}

	private void setCommentDialogTimes() {
		String uID = UserUtils.getUserId(this);
		String version = AppHelper.getAppVersion(this);
		SpUtils spUtils = new SpUtils(this, "user_comment", -1);
		// The counter key adds "_times" to userId_version; -1 is treated as no count yet, so the
		// first call stores 1 and later calls store 2, 3 and so on.
		int times = spUtils.getMessInt(uID + "_" + version + "_times");
		if(times == -1){
			times = 1;
		}else{
			times += 1;
		}
		spUtils.addMess(uID + "_" + version + "_times",times);
	}
	
	@Override
	public void onBackPressed() {
		
	}
}
