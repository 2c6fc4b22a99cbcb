/*
 * Shows the intro card for one test, identified by the "cid" extra, before the user takes it.
 * initValue calls getTestDate, which shows a load bar and requests Url_TESTINFO through ApiClient
 * with this activity as the callback. onPostReturn then fills in the title, description, counts,
 * date and cover from the "questionnaire" map and reveals the card, or it shows the empty view,
 * whose click retries the request. The start button opens DoneTestsActivity for the same cid when
 * the user is online, and the login screen otherwise.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.BaseActivity;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.ui.login.LoginActivity;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class TestsBeforeActivity extends BaseActivity implements View.OnClickListener,ApiClient.ApiClientCallback {

	private View beforeLayout;
	private Button doneTestBtn;
	private View empty;
	private TextView exactTxt, readContenttTxt, readTitleTxt, testTimeTxt, testTxt;
	private ImageView readIcon;
	private String cid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_before_activity);
	}
	
	@Override
	public void initView() {
		cid=getIntent().getStringExtra("cid");
		
		readIcon=(ImageView) findViewById(R.id.readIcon);
		readTitleTxt=(TextView) findViewById(R.id.readTitleTxt);
		readContenttTxt=(TextView) findViewById(R.id.readContenttTxt);
		testTimeTxt=(TextView) findViewById(R.id.testTimeTxt);
		exactTxt=(TextView) findViewById(R.id.exactTxt);
		testTxt=(TextView) findViewById(R.id.testTxt);
		doneTestBtn=(Button) findViewById(R.id.doneTestBtn);
		empty = findViewById(R.id.fragment_listrefresh_empty);
		beforeLayout=findViewById(R.id.beforeLayout);
		// The card and the empty view both start hidden, so only the load bar shows until the
		// first reply arrives.
		beforeLayout.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		empty.setOnClickListener(this);
		doneTestBtn.setOnClickListener(this);
	}
	

	@Override
	public void initValue() {
		setActivityTitle("测试");
		getTestDate();
	}

	private void getTestDate() {
		showLoadBar(true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid",cid);
		ApiClient.getBroadcaseData(TestsBeforeActivity.this, PATH.Url_TESTINFO, params, TestsBeforeActivity.this, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_listrefresh_empty:
			empty.setVisibility(View.GONE);
			getTestDate();
			break;
		case R.id.doneTestBtn:
			if (UserUtils.isOnline(TestsBeforeActivity.this)) {
				Intent intent=new Intent(TestsBeforeActivity.this, DoneTestsActivity.class);
				intent.putExtra("cid",cid);
				// isRecommend is passed on unchanged from this activity's own intent and defaults
				// to false.
				intent.putExtra("isRecommend", getIntent().getBooleanExtra("isRecommend", false));
				startActivity(intent);
				// The intro screen is finished once the test starts, so going back from the test
				// skips it. On the login branch it stays open.
				finish();
			}else{
				LittleUtils.startActivity(TestsBeforeActivity.this, LoginActivity.class, null);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostReturn(Map<String, Object> resultMap) {
		// A reply that arrives after finishing, or after recycle has nulled the views, is dropped
		// here. In that case the load bar is left as it is.
		if (isFinishing()||beforeLayout==null) {
			return;
		}
		showLoadBar(false);
		if(resultMap==null){
			empty.setVisibility(View.VISIBLE);
			TipUtils.ShowText(TestsBeforeActivity.this, "未加载到数据...");
		}else{
			// Appending "" turns a missing MsgKey into the text "null", which then goes through
			// the normal success check.
			String msgKey =resultMap.get(ConstantsUtils.MsgKey)+"";
			if(ConstantsUtils.isSuccess(msgKey)){
				Map<String, Object> questionnaire = (Map<String, Object>) resultMap.get("questionnaire");
				readTitleTxt.setText(questionnaire.get("title").toString());
				readContenttTxt.setText(questionnaire.get("description").toString());
				exactTxt.setText(questionnaire.get("upCount").toString());
				testTxt.setText(questionnaire.get("visitCount").toString());
				// createTime must fit an int, because a non-numeric or larger value makes parseInt
				// throw NumberFormatException. The map also needs title, description, upCount and
				// visitCount, or toString throws.
				testTimeTxt.setText(DateUtils.timeStamp2Data(Integer.parseInt(questionnaire.get("createTime").toString())));
				GlideUtils.load(TestsBeforeActivity.this, questionnaire.get("coverImg"),R.drawable. broadcast_constellation_img, readIcon);
				empty.setVisibility(View.GONE);
				beforeLayout.setVisibility(View.VISIBLE);
			}else {			
				empty.setVisibility(View.VISIBLE);
				HttpMsg.showMsg(TestsBeforeActivity.this, msgKey);
			}
		}
	}
	

	@Override
	public void recycle() {
		beforeLayout=null;
		cid=null;
		doneTestBtn=null;
		empty=null;
		exactTxt=null;
		readContenttTxt=null;
		readIcon=null;
		readTitleTxt=null;
		testTimeTxt=null;
		testTxt=null;
	}
}
