/*
 * Shows the outcome of a test: it fetches the answer statistics for the test id and chosen answer
 * id passed in the intent, and fills the title, the chosen answer, a per-answer count list and a
 * bottom sheet listing the other answers. initView sends the request and onPostReturn fills the
 * hidden result layout when it succeeds, or shows a tappable empty view that retries. The praise
 * and stamp counters start from intent extras and the stored click state. Up to three recommended
 * items from the intent are shown as links. recycle dismisses the dialog and clears every
 * reference.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.TestResultListAdapter;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.BaseActivity;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.UserOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the click listener for every tappable view here and as the callback for the answer
 * request.
 */
public class RecommendTestsResultActivity extends BaseActivity implements
		View.OnClickListener, ApiClient.ApiClientCallback {

	private TextView testTitle;
	private TextView selectAnswer;
	private TextView numTxt;
	private TextView correlation_one;
	private TextView correlation_two;
	private TextView praiseTxt;
	private TextView stampTxt;
	private TextView correlation_three;
	private TextView otherAnswer;

	private Button otherResultBtn;

	private ImageView retestImg;
	private ImageView praiseImg;
	private ImageView blindImg;
	private ImageView shareImg;

	private View empty;
	private ScrollView resultLayout;

	private TestResultListAdapter adapter;
	/**
	 * Collects the text of every answer except the chosen one. showSheet shows this text.
	 */
	private StringBuilder builder;

	private String answerId;
	private String cid = "";
	/**
	 * Stored click state for this test. Only substrings are checked: "4" ties to praise, "2" ties
	 * to stamp, and "NO" is matched case-insensitively.
	 */
	private String clickState;

	/**
	 * Recommended items, each a map read for "title", "id" and "type". Only the first three are
	 * ever shown or opened.
	 */
	private List<HashMap<String, Object>> recommendData;

	private Dialog dialog;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result_activity);

	}

	@Override
	public void initView() {

		// The cast is unchecked. Entries are assumed to be maps with the keys setRecommendData and
		// onClick read.
		recommendData = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("data");
		answerId = getIntent().getStringExtra("answerId");
		cid = getIntent().getStringExtra("cid");
		adapter = new TestResultListAdapter(this);
		numTxt = (TextView) findViewById(R.id.numTxt);
		testTitle = (TextView) findViewById(R.id.test_title);
		selectAnswer = (TextView) findViewById(R.id.selectAnswer);
		correlation_one = (TextView) findViewById(R.id.correlation_one);
		correlation_two = (TextView) findViewById(R.id.correlation_two);
		praiseTxt = (TextView) findViewById(R.id.praiseTxt);
		stampTxt = (TextView) findViewById(R.id.stampTxt);
		correlation_three = (TextView) findViewById(R.id.correlation_three);
		otherResultBtn = (Button) findViewById(R.id.otherResultBtn);
		listView = (ListView) findViewById(R.id.testResultList);
		retestImg = (ImageView) findViewById(R.id.retestImg);
		praiseImg = (ImageView) findViewById(R.id.praiseImg);
		blindImg = (ImageView) findViewById(R.id.blindImg);
		shareImg = (ImageView) findViewById(R.id.shareImg);
		resultLayout = (ScrollView) findViewById(R.id.resultLayout);
		// The result stays hidden until onPostReturn gets a successful payload. The empty view
		// appears only on failure, and tapping it retries.
		resultLayout.setVisibility(View.GONE);

		empty = findViewById(R.id.fragment_listrefresh_empty);
		empty.setVisibility(View.GONE);
		empty.setOnClickListener(this);

		builder = new StringBuilder();
		// Rows ignore taps. After data arrives the list height is set to fit all rows, so it
		// scrolls with the outer ScrollView.
		listView.setEnabled(false);
		listView.setAdapter(adapter);
		bindClick();
		// The request starts as soon as the views exist. Its result arrives asynchronously in
		// onPostReturn.
		sendAnswerId(cid, answerId);
	}

	private void bindClick() {
		correlation_one.setOnClickListener(this);
		correlation_two.setOnClickListener(this);
		correlation_three.setOnClickListener(this);
		otherResultBtn.setOnClickListener(this);
		retestImg.setOnClickListener(this);
		praiseImg.setOnClickListener(this);
		blindImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
	}

	/**
	 * Shows the load bar and posts both ids to the answer-info endpoint, with this activity as the
	 * callback. onPostReturn hides the load bar again.
	 */
	private void sendAnswerId(String cid, String answerId) {
		showLoadBar(true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("answerId", answerId);
		ApiClient.getBroadcaseData(RecommendTestsResultActivity.this,
				PATH.Url_ANSWERINFO, params, RecommendTestsResultActivity.this,
				false);
	}

	@Override
	public void initValue() {

		setActivityTitle("测试结果");

		clickState = UserOperation.getClickState(RecommendTestsResultActivity.this, "tests",
				cid);

		try {
			// Counts arrive as strings with a default of "0". A non-numeric value jumps to the
			// catch, which shows both text labels instead of numbers.
			int upCount = Integer.parseInt(getIntent().getExtras().getString("upCount", "0"));
			int downCount = Integer.parseInt(getIntent().getExtras().getString("downCount", "0"));
			// With a state containing "4" and "no", upCount "7" and downCount "0", praise shows 8
			// and stamp shows its label.
			if (clickState.contains("4") && clickState.toUpperCase(Locale.getDefault()).contains("NO")) {
				praiseTxt.setText(upCount + 1 + "");
				if (downCount == 0) {
					stampTxt.setText("瞎");
				} else {
					stampTxt.setText(downCount + "");
				}
			} else if (clickState.contains("2") && clickState.toUpperCase(Locale.getDefault()).contains("NO")) {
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
		} catch (Exception e) {
			praiseTxt.setText("赞");
			stampTxt.setText("瞎");
			e.printStackTrace();
		}
		// After a recorded click, both buttons are locked so the user cannot vote again.
		setImgEnable(clickState);

		setRecommendData();
	}

	/**
	 * A dialog that already exists and is hidden is shown again as is. Its text is taken from
	 * builder only when the dialog is first built.
	 */
	private void showSheet() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		} else {
			dialog = new Dialog(this, R.style.ActionSheet);
			dialog.setCanceledOnTouchOutside(false);
			View layout = getLayoutInflater().inflate(
					R.layout.other_test_dialog, null);
			otherAnswer = (TextView) layout.findViewById(R.id.otherAnswer);
			layout.findViewById(R.id.disDialog).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
			otherAnswer.setText(builder.toString());
			DisplayMetrics metric = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metric);
			// Full screen width plus bottom gravity turn the dialog into a bottom sheet.
			layout.setMinimumWidth(metric.widthPixels);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(params);
			// This overrides the earlier false, so tapping outside does close the sheet.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(layout);
			dialog.show();
		}
	}

	/**
	 * "4" is checked before "2". The matching image is highlighted and both images are disabled.
	 * Any other state returns early and leaves both images enabled.
	 */
	private void setImgEnable(String clickState) {
		if (clickState.contains("4")) {
			praiseImg.setImageResource(R.drawable.test_praise_hl_img);
		} else if (clickState.contains("2")) {
			blindImg.setImageResource(R.drawable.test_blind_hl_img);
		} else {
			return;
		}
		praiseImg.setEnabled(false);
		blindImg.setEnabled(false);
	}

	/**
	 * Entries at index 0, 1 and 2 fill the three link views. The loop stops at the first entry
	 * without a title, so later views keep their layout visibility.
	 */
	private void setRecommendData() {
		for (int i = 0; i < recommendData.size(); i++) {
			if (recommendData.get(i).get("title") != null) {
				if (0 == i) {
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
			} else {
				return;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.correlation_one:
			// A link is only made visible once its entry has a title, so the index used here
			// exists whenever the view can be tapped.
			String recommendId1 = recommendData.get(0).get("id").toString();
			String type1 = recommendData.get(0).get("type").toString();
			startActivity(type1, recommendId1);
			break;
		case R.id.correlation_two:
			String recommendId2 = recommendData.get(1).get("id").toString();
			String type2 = recommendData.get(1).get("type").toString();
			startActivity(type2, recommendId2);
			break;
		case R.id.correlation_three:
			String recommendId3 = recommendData.get(2).get("id").toString();
			String type3 = recommendData.get(2).get("type").toString();
			startActivity(type3, recommendId3);
			break;
		// CLEAR_TOP plus finish sends the user back to the test start screen for the same test id,
		// marked as a recommendation.
		case R.id.retestImg:
			Intent intent = new Intent(RecommendTestsResultActivity.this,
					TestsBeforeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("cid", cid);
			intent.putExtra("isRecommend", true);
			startActivity(intent);
			finish();
			break;
		case R.id.otherResultBtn:
			showSheet();
			break;
		// The retry hides the empty view. onPostReturn shows it again if the retry also fails.
		case R.id.fragment_listrefresh_empty:
			empty.setVisibility(View.GONE);
			sendAnswerId(cid, answerId);
			break;
		case R.id.praiseImg:
			// Locks both buttons first, then adds one to the shown praise count. The label or
			// empty text counts as zero, so the label becomes "1" and "12" becomes "13". The click
			// is then stored under "4".
			setImgEnable("4");
			try {
				int praise = 0;
				int reviewCount = 0;
				String praiseStr = praiseTxt.getText().toString().toString();
				if ("赞".equals(praiseStr) || "".equals(praiseStr)) {
					praise = 0;
				} else {
					praise = Integer.parseInt(praiseStr);
				}
				reviewCount = praise + 1;
				praiseTxt.setText(reviewCount + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			UserOperation.onClickZan(RecommendTestsResultActivity.this, "tests", cid, "4");
			break;
		case R.id.blindImg:
			setImgEnable("2");
			try {
				int stamp = 0;
				int reviewCount = 0;
				// Works like praise but for the stamp counter, and the click is stored under "2".
				String stampStr = stampTxt.getText().toString().trim();
				if ("瞎".equals(stampStr) || "".equals(stampStr)) {
					stamp = 0;
				} else {
					stamp = Integer.parseInt(stampStr);
				}
				reviewCount = stamp + 1;
				stampTxt.setText(reviewCount + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			UserOperation.onClickZan(RecommendTestsResultActivity.this, "tests", cid, "2");
			break;
		case R.id.shareImg:
			// The share link is the share path with the test id appended. The cover image and
			// description come from the intent, and the title comes from the loaded test title.
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("titleUrl", PATH.testsShare + cid);
			dataMap.put("imgUrl", getIntent().getStringExtra("coverImg"));
			dataMap.put("titleText","[九点星座]" + testTitle.getText());
			dataMap.put("content", getIntent().getStringExtra("description"));
			dataMap.put("idtype", "tests");
			dataMap.put("id", cid);
			UIHepler.goShareActivity(RecommendTestsResultActivity.this, dataMap);
			break;
		default:
			break;
		}

	}

	/**
	 * Type "1" opens the read screen. Any other type opens the test start screen as a
	 * recommendation. In both cases this activity finishes.
	 */
	private void startActivity(String type, String recommendId) {
		if ("1".equals(type)) {
			Intent intent = new Intent(RecommendTestsResultActivity.this,
					RecommendReadTestsActivity.class);
			intent.putExtra("cid", recommendId);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(RecommendTestsResultActivity.this,
					TestsBeforeActivity.class);
			intent.putExtra("cid", recommendId);
			intent.putExtra("isRecommend", true);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onPostReturn(Map<String, Object> result) {
		// A callback that arrives after finishing or after recycle, when adapter has been nulled,
		// is ignored, so it never touches cleared views.
		if (isFinishing()) {
			return;
		}
		if (null == adapter) {
			return;
		}
		showLoadBar(false);
		if (result == null) {
			empty.setVisibility(View.VISIBLE);
			TipUtils.ShowText(this, "未加载到数据...");
			return;
		}
		// Concatenating with "" turns a missing message into the text "null", which the success
		// check then judges.
		String msg = result.get(ConstantsUtils.MsgKey) + "";
		if (!ConstantsUtils.isSuccess(msg)) {
			empty.setVisibility(View.VISIBLE);
			HttpMsg.showMsg(RecommendTestsResultActivity.this, msg);
			return;
		}
		Map<String, Object> answer = null;
		// The payload's "answers" map carries "title", "visitCount" and a nested "answers" list of
		// maps with num, answerId, content and selectedCount.
		answer = (Map<String, Object>) result.get("answers");
		testTitle.setText(answer.get("title") == null ? "" : answer.get("title").toString());
		List<Map<String, Object>> answers = (List<Map<String, Object>>) answer
				.get("answers");
		String allPeoples = answer.get("visitCount").toString();
		List<Map<String, String>> mapQuestions = new ArrayList<Map<String, String>>();
		// With no answer id, the first answer is shown as the selected one.
		if ("".equals(answerId)) {
			String num = answers.get(0).get("num").toString();
			String content = answers.get(0).get("content").toString();
			selectAnswer.setText(num + "、" + content);
			numTxt.setText(num);
		}
		// Each list row gets that answer's selectedCount plus the shared total from visitCount.
		for (int j = 0; j < answers.size(); j++) {
			Map<String, String> map = new HashMap<String, String>();
			String num = answers.get(j).get("num").toString();
			String aId = answers.get(j).get("answerId").toString();
			String content = answers.get(j).get("content").toString();
			String selectedCount = answers.get(j).get("selectedCount")
					.toString();
			if (aId.equals(answerId)) {
				selectAnswer.setText(num + "、" + content);
				numTxt.setText(num);
			} else {
				// Each other answer is followed by two line breaks, so the sheet leaves a blank
				// line between them.
				builder.append(num + "、" + content + "\r\n" + "\r\n");
			}
			map.put("selectedCount", selectedCount);
			map.put("allPeoples", allPeoples);
			mapQuestions.add(map);
		}
		adapter.setData(mapQuestions);
		setListViewHeightBasedOnChildren(listView);
		empty.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The dialog is dismissed before its reference is dropped. The recommended list from the
	 * intent is cleared in place.
	 */
	@Override
	public void recycle() {
		adapter = null;
		answerId = null;
		blindImg = null;
		builder = null;
		cid = null;
		clickState = null;
		correlation_one = null;
		correlation_two = null;
		correlation_three = null;
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialog = null;
		empty = null;
		listView = null;
		numTxt = null;
		otherAnswer = null;
		otherResultBtn = null;
		praiseImg = null;

		praiseTxt = null;
		if (recommendData != null) {
			recommendData.clear();
		}
		recommendData = null;
		resultLayout = null;
		retestImg = null;
		selectAnswer = null;
		shareImg = null;
		stampTxt = null;
		testTitle = null;
	}
}
