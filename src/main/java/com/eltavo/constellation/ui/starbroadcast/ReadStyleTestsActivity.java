/*
 * Shows the detail screen of one test, identified by the "cid" intent extra. initView binds the
 * views, hides both the content and the empty layout, and sends the info request with this
 * activity as the callback. onPostReturn then fills the title, description, counts, date, cover
 * and up to three recommended links. The praise and stamp buttons raise the shown count at once
 * and record the vote through UserOperation. The click state read in initValue both locks the
 * buttons and adjusts the server counts on display. Recommended links open another screen and
 * leave this one on the back stack.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.BaseActivity;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReadStyleTestsActivity extends BaseActivity implements View.OnClickListener, ApiClient.ApiClientCallback {
	private ImageView readIcon, praiseImg, blindImg, shareImg;
	private TextView readTitleTxt, readContenttTxt, testTimeTxt, exactTxt,
			testTxt, praiseTxt, stampTxt, correlation_one, correlation_two,
			correlation_three;
	private String coverImg, description;
	/**
	 * cid is sent with each request and share. recommendCid holds only the last tapped
	 * recommendation's id, so opening a link never changes what this screen shares. clickState
	 * starts empty and is replaced in initValue.
	 */
	private String cid = "", clickState = "", recommendCid = "";
	private View readLayout, empty;
	/**
	 * Rows of the reply's "recommendData" list, each read through its "id", "type" and "title"
	 * keys. The field is null until the first successful reply.
	 */
	private List<HashMap<String, Object>> recommendData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_test_activity);
	}

	@Override
	public void initView() {
		// If the starting intent lacks the extra this is null, and it goes into the request map
		// unchanged.
		cid = getIntent().getStringExtra("cid");
		readIcon = (ImageView) findViewById(R.id.readIcon);
		readTitleTxt = (TextView) findViewById(R.id.readTitleTxt);
		readContenttTxt = (TextView) findViewById(R.id.readContenttTxt);
		testTimeTxt = (TextView) findViewById(R.id.testTimeTxt);
		exactTxt = (TextView) findViewById(R.id.exactTxt);
		testTxt = (TextView) findViewById(R.id.testTxt);
		praiseTxt = (TextView) findViewById(R.id.praiseTxt);
		stampTxt = (TextView) findViewById(R.id.stampTxt);
		correlation_one = (TextView) findViewById(R.id.correlation_one);
		correlation_two = (TextView) findViewById(R.id.correlation_two);
		correlation_three = (TextView) findViewById(R.id.correlation_three);
		praiseImg = (ImageView) findViewById(R.id.praiseImg);
		blindImg = (ImageView) findViewById(R.id.blindImg);
		shareImg = (ImageView) findViewById(R.id.shareImg);
		readLayout = findViewById(R.id.readLayout);
		// The content and the empty view both start hidden, so only the load bar shows until
		// onPostReturn makes one of them visible.
		readLayout.setVisibility(View.GONE);
		empty = findViewById(R.id.fragment_listrefresh_empty);
        empty.setVisibility(View.GONE);
        // Tapping the empty view hides it and sends the request again, through onClick.
        empty.setOnClickListener(this);
		bindClick();
		getTestDate();
	}

	private void bindClick() {
		blindImg.setOnClickListener(this);
		praiseImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
		correlation_one.setOnClickListener(this);
		correlation_two.setOnClickListener(this);
		correlation_three.setOnClickListener(this);
	}

	private void getTestDate() {
		// The load bar is switched off at the top of onPostReturn for every outcome, except a
		// reply that arrives while finishing or after recycle.
		showLoadBar(true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		ApiClient.getBroadcaseData(this, PATH.Url_TESTINFO, params, this, false);
	}

	@Override
	public void initValue() {
        setActivityTitle("测试");
        clickState = UserOperation.getClickState(this, "tests", cid);
		setImgEnable(clickState);
	}

	/**
	 * The "4" marker is checked before "2", so a state holding both highlights only praise. Either
	 * marker disables both buttons, which allows one vote per test. A state with neither, such as
	 * "", returns early and leaves both buttons enabled.
	 */
	private void setImgEnable(String state) {
		if (state.contains("4")) {
			praiseImg.setImageResource(R.drawable.test_praise_hl_img);
		} else if (state.contains("2")) {
			blindImg.setImageResource(R.drawable.test_blind_hl_img);
		} else {
			return;
		}
		praiseImg.setEnabled(false);
		blindImg.setEnabled(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_listrefresh_empty:
            empty.setVisibility(View.GONE);
            getTestDate();
            break;
		case R.id.shareImg:
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("titleUrl", PATH.testsShare+cid);
			dataMap.put("imgUrl", coverImg);
			dataMap.put("titleText", "[九点星座]"+readTitleTxt.getText());
			dataMap.put("content", description);
			dataMap.put("idtype", "tests");
			dataMap.put("id", cid);
			UIHepler.goShareActivity(ReadStyleTestsActivity.this,dataMap);
			break;
		case R.id.praiseImg:
			setImgEnable("4");
			try {
				String praiseStr = praiseTxt.getText().toString().toString();
				int praise;
				// The view shows the "赞" label in place of a zero count, so that label or empty
				// text counts as 0. For example "赞" becomes "1" and "12" becomes "13". Any other
				// text makes parseInt throw; the exception is caught, the view keeps its text, and
				// the vote below is still recorded.
				if ("赞".equals(praiseStr) || "".equals(praiseStr)) {
					praise = 0;
				} else {
					praise = Integer.parseInt(praiseStr);
				}
				praiseTxt.setText(praise + 1 + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			UserOperation.onClickZan(ReadStyleTestsActivity.this, "tests", cid, "4");
			break;
		case R.id.blindImg:
			setImgEnable("2");
			try {
				String stampStr = stampTxt.getText().toString().trim();
				int stamp;
				// Same rule as praise, with "瞎" as the zero label and the text trimmed before
				// parsing.
				if ("瞎".equals(stampStr) || "".equals(stampStr)) {
					stamp = 0;
				} else {
					stamp = Integer.parseInt(stampStr);
				}
				stampTxt.setText(stamp + 1 + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			UserOperation.onClickZan(ReadStyleTestsActivity.this, "tests", cid, "2");
			break;
		case R.id.correlation_one:
			// This index, and the two that follow, assume recommendData holds at least that many
			// entries. The views are only made visible in setRecommendData for the entries that
			// exist. The chosen id is kept apart from cid, so a later share from this screen
			// still uses the shown id.
			recommendCid = recommendData.get(0).get("id").toString();
			String type1 = recommendData.get(0).get("type").toString();
			startActivity(type1);
			break;
		case R.id.correlation_two:
			recommendCid = recommendData.get(1).get("id").toString();
			String type2 = recommendData.get(1).get("type").toString();
			startActivity(type2);
			break;
		case R.id.correlation_three:
			recommendCid = recommendData.get(2).get("id").toString();
			String type3 = recommendData.get(2).get("type").toString();
			startActivity(type3);
			break;

		default:
			break;
		}

	}

	/**
	 * Type "1" opens another detail screen for recommendCid. Any other value opens
	 * TestsBeforeActivity with the isRecommend flag set.
	 */
	private void startActivity(String type){
		if ("1".equals(type)) {
			Intent intent = new Intent(ReadStyleTestsActivity.this, RecommendReadTestsActivity.class);
			intent.putExtra("cid", recommendCid);
			startActivity(intent);
		}else{
			Intent intent = new Intent(ReadStyleTestsActivity.this, TestsBeforeActivity.class);
			intent.putExtra("cid", recommendCid);
			intent.putExtra("isRecommend", true);
			startActivity(intent);
		}
	}
	
	private void setRecommendData() {
		// Fills the three link views in list order and stops at the first entry without a title,
		// so later entries stay hidden even if they have titles. Entries past the third are
		// ignored. For example, titles at 0 and 1 and none at 2 show two links. Views are only
		// made visible here, never hidden.
		for (int i = 0; i < recommendData.size(); i++) {
			if (recommendData.get(i).get("title") == null) {
				break;
			}
			if (i == 0) {
				correlation_one.setVisibility(View.VISIBLE);
				correlation_one.setText(recommendData.get(i).get("title")
						.toString());
			} else if (1 == i) {
				correlation_two.setVisibility(View.VISIBLE);
				correlation_two.setText(recommendData.get(i).get("title")
						.toString());
			} else if (2 == i) {
				correlation_three.setVisibility(View.VISIBLE);
				correlation_three.setText(recommendData.get(i).get("title")
						.toString());
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostReturn(Map<String, Object> obj) {
		// recycle sets blindImg to null, so a reply that arrives after recycling or while
		// finishing is dropped before any view is touched.
		if (isFinishing() || blindImg == null) {
			return;
		}
		showLoadBar(false);
		if (obj != null) {
			String msg;
			// Prefixing "" turns a missing message key into the text "null" rather than a null
			// reference.
			msg = "" + obj.get(ConstantsUtils.MsgKey);
			if (ConstantsUtils.isSuccess(msg)) {
				// Any missing key, failed cast or unparsable number jumps to the catch and is only
				// logged. If that happens before readLayout is made visible, neither the content
				// nor the empty view is shown.
				try{
					recommendData = (List<HashMap<String, Object>>) obj.get("recommendData");
					Map<String, Object> questionnaire = (Map<String, Object>) obj
							.get("questionnaire");
					coverImg = questionnaire.get("coverImg").toString();
					description = questionnaire.get("description").toString();
					setRecommendData();
					readTitleTxt.setText(questionnaire.get("title").toString());
					readContenttTxt.setText(questionnaire.get("description")
							.toString());
					exactTxt.setText(questionnaire.get("upCount").toString());
					testTxt.setText(questionnaire.get("visitCount").toString());
					// createTime must parse as an int before it is handed to
					// DateUtils.timeStamp2Data for display.
					testTimeTxt.setText(DateUtils.timeStamp2Data(Integer
							.parseInt(questionnaire.get("createTime").toString())));
					GlideUtils.load(this, questionnaire.get("coverImg"), R.drawable.default_pic, readIcon);
					
					readLayout.setVisibility(View.VISIBLE);
					int upCount = Integer.parseInt(questionnaire.get("upCount")
							.toString());
					int downCount = Integer.parseInt(questionnaire
							.get("downCount").toString());
					// When the stored state holds "4" and, in any letter case, "NO", the praise
					// count is shown one above the server value, so upCount 7 shows "8", and the
					// stamp count is shown as is. The "2" branch does the same for stamps. In
					// every branch an unadjusted zero shows its label, "赞" or "瞎", which the click
					// handlers read back as 0.
					if (clickState.contains("4")
							&& clickState.toUpperCase(Locale.getDefault()).contains("NO")) {
						praiseTxt.setText(upCount + 1 + "");
						if (downCount == 0) {
							stampTxt.setText("瞎");
						} else {
							stampTxt.setText(downCount + "");
						}
					} else if (clickState.contains("2")
							&& clickState.toUpperCase(Locale.getDefault()).contains("NO")) {
						stampTxt.setText(downCount + 1 + "");
						if (upCount == 0) {
							praiseTxt.setText("赞");
						} else {
							praiseTxt.setText(upCount + "");
						}
					} else {
						if (upCount == 0) {
							praiseTxt.setText("赞");
						} else {
							praiseTxt.setText(upCount + "");
						}
						if (downCount == 0) {
							stampTxt.setText("瞎");
						} else {
							stampTxt.setText(downCount + "");
						}
					}
				}catch(Exception e){
					Lg.e("ReadStyleTestsActivity---->" + e.getMessage());
				}
			} else {
				// A non-success reply shows the empty view, whose tap retries the request, and
				// passes the message to HttpMsg.
				empty.setVisibility(View.VISIBLE);
				HttpMsg.showMsg(this, msg);
			}
		} else {
			empty.setVisibility(View.VISIBLE);
			TipUtils.ShowText(this, "未加载到数据...");
		}
	}

	@Override
	public void recycle() {
		// Clearing blindImg is what makes onPostReturn ignore replies that arrive late.
		blindImg = null;
		cid = null;
		clickState = null;
		correlation_one = null;
		correlation_two = null;
		correlation_three = null;
		empty = null;
		exactTxt = null;
		praiseImg = null;
		praiseTxt = null;
		readContenttTxt = null;
		readIcon = null;
		readLayout = null;
		readTitleTxt = null;
		if(null != recommendData){
			recommendData.clear();
		}
		recommendData = null;
		shareImg = null;
		stampTxt = null;
		testTimeTxt = null;
		testTxt = null;
	}
}
