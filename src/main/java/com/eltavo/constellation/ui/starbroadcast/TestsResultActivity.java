/*
 * Shows the result of a finished test and the actions around it. initView reads the test id, the
 * chosen answer id and up to three recommended items from the launching Intent, wires every click
 * to this activity, and requests the answer details; because this class is the ApiClient callback,
 * the reply lands in onPostReturn, which fills in the title, the selected answer and the
 * per-answer counts. initValue builds the up/down vote labels from Intent extras and the stored
 * click state. The builder collects the non-selected answers for the bottom sheet opened by
 * otherResultBtn. recycle drops all references, and onPostReturn then ignores any late reply.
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
 * 测试结果
 */
public class TestsResultActivity extends BaseActivity implements View.OnClickListener, ApiClient.ApiClientCallback {
	private TextView correlation_one, correlation_three, correlation_two, praiseTxt, stampTxt, testTitle,
			otherAnswer, selectAnswer, numTxt;
	/**
	 * cid is the id sent with the answer request, used by both vote actions and reused for share
	 * and retest; answerId picks which returned answer is shown as the user's own.
	 */
	private String answerId, cid = "";
	private ListView listView;
	private ImageView retestImg, praiseImg, blindImg, shareImg;
	/**
	 * Each entry needs "title", "id" and "type"; index 0, 1 and 2 feed correlation_one, two and
	 * three, in that order.
	 */
	private List<HashMap<String, Object>> recommendData;
	private TestResultListAdapter adapter;
	private Dialog dialog;
	private Button otherResultBtn;
	/**
	 * Grows with every successful reply and is read only when the bottom sheet is first built.
	 */
	private StringBuilder builder;
	/**
	 * Holds the stored state from UserOperation; "4" and "2" select the praise and blind images in
	 * setImgEnable.
	 */
	private String clickState ="";
	private View resultLayout, empty;// 结果的布局
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.test_result_activity);
	}

	@Override
	public void initView() {
		// Unchecked cast of a Serializable extra; a missing extra leaves null, which
		// setRecommendData and the related-item links must tolerate.
		recommendData = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("data");
		answerId = getIntent().getStringExtra("answerId");
		cid = getIntent().getStringExtra("cid");
		adapter = new TestResultListAdapter(this);
		numTxt = (TextView)this.findViewById(R.id.numTxt);
		testTitle = (TextView) this.findViewById(R.id.test_title);
		selectAnswer = (TextView) this.findViewById(R.id.selectAnswer);
		correlation_one = (TextView) this.findViewById(R.id.correlation_one);
		correlation_two = (TextView) this.findViewById(R.id.correlation_two);
		correlation_three = (TextView) this.findViewById(R.id.correlation_three);
		praiseTxt = (TextView) this.findViewById(R.id.praiseTxt);
		stampTxt = (TextView) this.findViewById(R.id.stampTxt);
		otherResultBtn = (Button) this.findViewById(R.id.otherResultBtn);
		listView = (ListView) this.findViewById(R.id.testResultList);
		retestImg = (ImageView) this.findViewById(R.id.retestImg);
		praiseImg = (ImageView) this.findViewById(R.id.praiseImg);
		blindImg = (ImageView) this.findViewById(R.id.blindImg);
		shareImg = (ImageView) this.findViewById(R.id.shareImg);
		resultLayout = this.findViewById(R.id.resultLayout);
		// Hidden until a successful reply makes it visible in onPostReturn.
		resultLayout.setVisibility(View.GONE);
		empty = this.findViewById(R.id.fragment_listrefresh_empty);
		builder = new StringBuilder();
		// The result rows only display counts, so the list is disabled and its rows do not react
		// to touches.
		listView.setEnabled(false);
		listView.setAdapter(adapter);
		bindClick();
		// Sent last, after every view and listener exists, because both the reply and the retry
		// tap on the empty view touch them.
		sendAnswerId(cid, answerId);
	}

	private void bindClick() {
		correlation_one.setOnClickListener(this);
		correlation_two.setOnClickListener(this);
		correlation_three.setOnClickListener(this);
		otherResultBtn.setOnClickListener(this);
		empty.setOnClickListener(this);
		retestImg.setOnClickListener(this);
		praiseImg.setOnClickListener(this);
		blindImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
	}

	/**
	 * 获取测试结果的请求
	 * 
	 * @param answerId
	 *            测试结果id
	 * @param cid
	 *            测试结果所属文章id
	 */
	private void sendAnswerId(String cid, String answerId) {
		// Hides the retry view while a request is in flight; onPostReturn shows it again on
		// failure and hides the load bar in every case.
		empty.setVisibility(View.GONE);
		showLoadBar(true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("answerId", answerId);
		ApiClient.getBroadcaseData(this, PATH.Url_ANSWERINFO, params, this, false);
	}

	@Override
	public void initValue() {
		setActivityTitle("测试结果");
		clickState = UserOperation.getClickState(this, "tests",cid);
		try {
			// Bundle.getString returns "0" when the key is missing. A null extras bundle or
			// non-numeric text throws, and the catch below falls back to both placeholder labels.
			int upCount = Integer.parseInt(getIntent().getExtras().getString("upCount", "0"));
			int downCount = Integer.parseInt(getIntent().getExtras().getString("downCount", "0"));
			// A state containing both "4" and "NO", compared case-insensitively, shows one more up
			// vote than the stored count. Example: upCount "7" shows 8, and downCount "0" shows
			// the placeholder label.
			if(clickState.contains("4") && clickState.toUpperCase(Locale.getDefault()).contains("NO"))
			{
				praiseTxt.setText((upCount + 1)+"");
				if(downCount==0)
				{
					stampTxt.setText("瞎");
				}else{
					stampTxt.setText(downCount+"");
				}
			}else if(clickState.contains("2") && clickState.toUpperCase(Locale.getDefault()).contains("NO"))
				{
				stampTxt.setText((downCount + 1)+"");
				if(upCount==0)
				{
					praiseTxt.setText("赞");
				}else{
					praiseTxt.setText(upCount+"");
				}
				
			}else{
				if(upCount==0)
				{
					praiseTxt.setText("赞");
				}else{
					praiseTxt.setText(upCount+"");
				}
				if(downCount==0)
				{
					stampTxt.setText("瞎");
				}else{
					stampTxt.setText(downCount+"");
				}
				
			}
			
			
		} catch (Exception e) {
			praiseTxt.setText("赞");
			stampTxt.setText("瞎");
			e.printStackTrace();
		}
		setImgEnable(clickState);
		setRecommendData();
		
	}

	private void showSheet() {
		// A sheet that already exists is shown again as-is, so its text stays as it was first
		// built.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			return;
		}
		dialog = new Dialog(this, R.style.ActionSheet);
		dialog.setCanceledOnTouchOutside(false);
		View layout = getLayoutInflater().inflate(R.layout.other_test_dialog, null);
		otherAnswer = (TextView) layout.findViewById(R.id.otherAnswer);
		layout.findViewById(R.id.disDialog).setOnClickListener(new View.OnClickListener() {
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
		// Making the minimum width the screen width, together with BOTTOM gravity below, stretches
		// the sheet across the bottom edge.
		layout.setMinimumWidth(metric.widthPixels);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(params);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 处理赞或踩的状态
	 * 
	 * @param clickState
	 */
	private void setImgEnable(String clickState) {
		// "4" is checked before "2", so a state containing both highlights only praise. Either
		// match disables both images, so only one vote can be cast; any other state returns and
		// leaves both enabled.
		if (clickState.contains("4")) {
			praiseImg.setImageResource(R.drawable.test_praise_hl_img);
		} else if (clickState.contains("2")) {
			blindImg.setImageResource(R.drawable.test_blind_hl_img);
		}
		else
		{
			return;
		}
		praiseImg.setEnabled(false);
		blindImg.setEnabled(false);
	}

	/**
	 * 设置顶部的数据
	 */
	private void setRecommendData() {
		// The loop stops at the first entry without a title, so later entries stay hidden even if
		// they have one. Entries past the third are ignored.
		if (recommendData == null) {
			return;
		}
		for (int i = 0; i < recommendData.size(); i++) {
			if (recommendData.get(i).get("title") == null ) {
				return;
			}
			if (i == 0) {
				correlation_one.setVisibility(View.VISIBLE);
				correlation_one.setText(recommendData.get(i).get("title").toString());
			} else if (1 == i) {
				correlation_two.setVisibility(View.VISIBLE);
				correlation_two.setText(recommendData.get(i).get("title").toString());
			} else if (2 == i) {
				correlation_three.setVisibility(View.VISIBLE);
				correlation_three.setText(recommendData.get(i).get("title").toString());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_listrefresh_empty:// 点击重新加载
			// The empty view acts as a retry button and resends the same request.
			sendAnswerId(cid, answerId);
			break;
		case R.id.shareImg:// 分享
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// The share link is PATH.testsShare followed by the test id. The image and description
			// come from the launching Intent, and the title is the test title shown on screen with
			// a fixed bracketed prefix.
			dataMap.put("titleUrl", PATH.testsShare + cid);
			dataMap.put("imgUrl", getIntent().getStringExtra("coverImg"));
			dataMap.put("titleText", "[九点星座]" + testTitle.getText());
			dataMap.put("content", getIntent().getStringExtra("description"));
			dataMap.put("idtype", "tests");
			dataMap.put("id", cid);
			UIHepler.goShareActivity(TestsResultActivity.this, dataMap);
			break;
		case R.id.praiseImg:// 赞
			// Disables both vote images first, so a second tap cannot count twice.
			setImgEnable("4");
			try {
				String praiseStr =praiseTxt.getText().toString().toString();
				int praise =0;
				// The placeholder label and empty text count as 0, so the label becomes "1" and
				// "12" becomes "13". Text that fails to parse leaves the label unchanged, but the
				// vote is still recorded below.
				if (!("赞").equals(praiseStr) && !"".equals(praiseStr)) 
				{
					praise = Integer.parseInt(praiseStr);
				}
				praiseTxt.setText((praise + 1)+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			UserOperation.onClickZan(this, "tests",cid, "4");
			break;
		case R.id.blindImg:// 踩
			setImgEnable("2");
			try {
				// Same rule as praise, applied to the down count and its own placeholder.
				String stampStr =stampTxt.getText().toString().trim();
			   int stamp =0;
			   if (!("瞎").equals(stampStr) && !"".equals(stampStr)) 
			   {
				stamp = Integer.parseInt(stampStr);
			  }
				stampTxt.setText((stamp + 1)+"");

			} catch (Exception e) {
				e.printStackTrace();
			}
			UserOperation.onClickZan(this, "tests", cid, "2");
			break;
		case R.id.correlation_one: // 推荐的相关测试
			// Index 0 matches the slot filled in setRecommendData. The entry must have non-null
			// "id" and "type".
			String recommendId1 = recommendData.get(0).get("id").toString();
			String type1 = recommendData.get(0).get("type").toString();
			startActivity(type1, recommendId1);
			break;
		case R.id.correlation_two:// 推荐的相关测试
			String recommendId2 = recommendData.get(1).get("id").toString();
			String type2 = recommendData.get(1).get("type").toString();
			startActivity(type2, recommendId2);
			break;
		case R.id.correlation_three:// 推荐的相关测试
			String recommendId3 = recommendData.get(2).get("id").toString();
			String type3 = recommendData.get(2).get("type").toString();
			startActivity(type3, recommendId3);
			break;
		case R.id.retestImg:// 重新测试
			Intent intent = new Intent(this, TestsBeforeActivity.class);
			// CLEAR_TOP removes the activities above an existing TestsBeforeActivity in the task.
			// finish() then closes this result screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("cid", cid);
			startActivity(intent);
			finish();
			break;
		case R.id.otherResultBtn:// 其它结果
			showSheet();
			break;
		}
	}

	/**
	 * Any type other than "1", including null, opens the test screen marked as a recommendation.
	 */
	private void startActivity(String type, String recommendId) {
		// 这里是1的时候，说明recommendid对应的是文章，2的话是测试
		if ("1".equals(type)) {
			Intent intent = new Intent(this, RecommendReadTestsActivity.class);
			intent.putExtra("cid", recommendId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, TestsBeforeActivity.class);
			intent.putExtra("cid", recommendId);
			intent.putExtra("isRecommend", true);
			startActivity(intent);
		}
	}

	@Override
	public void onPostReturn(Map<String, Object> result) {
		// recycle sets the adapter to null, so a reply that arrives after teardown is dropped
		// before it touches released views.
		if (isFinishing()||adapter==null) {
			return;
		}
		showLoadBar(false);
		if (result == null) {
			empty.setVisibility(View.VISIBLE);
			TipUtils.ShowText(this, "未加载到数据...");
		} else {
			String msg = result.get(ConstantsUtils.MsgKey) + "";
			if (ConstantsUtils.isSuccess(msg)) {
				// On success, "answers" holds a map with the title, "visitCount" and a nested
				// "answers" list. Each list item needs non-null "num", "answerId", "content" and
				// "selectedCount", or toString throws.
				Map<String, Object> answer = (Map<String, Object>) result.get("answers");
				// 设置标题栏
				testTitle.setText(answer.get("title") == null ? "" : answer.get("title").toString());
				List<Map<String, Object>> answers = (List<Map<String, Object>>) answer.get("answers");
				String allPeoples = answer.get("visitCount").toString();
				List<Map<String, String>> mapQuestions = new ArrayList<Map<String, String>>();
				// An empty answerId falls back to the first answer. A null answerId matches no
				// branch, and the selected-answer text stays unset.
				if("".equals(answerId))// 没有答案id时默认显示第一个答案
				{
					 String num = answers.get(0).get("num").toString();
					 String content = answers.get(0).get("content").toString();
					 selectAnswer.setText(num+"、"+content);
					 numTxt.setText(num);
				}
				for (int j = 0; j < answers.size(); j++) {
					Map<String, String> map = new HashMap<String, String>();
					String num = answers.get(j).get("num").toString();
					String aId = answers.get(j).get("answerId").toString();
					String content = answers.get(j).get("content").toString();
					String selectedCount = answers.get(j).get("selectedCount").toString();
					// The matching answer is shown as the user's choice. Every other answer is
					// appended as "num、content" followed by a blank line for the bottom sheet.
					if(aId.equals(answerId))
					{
						 selectAnswer.setText(num+"、"+content);
						 numTxt.setText(num);
					}else
					{
						builder.append(num+"、"+content+"\r\n\r\n");
					}
					map.put("selectedCount", selectedCount);
					// Every row gets the same visitCount, so each row's selectedCount is paired
					// with the overall total.
					map.put("allPeoples", allPeoples);
					mapQuestions.add(map);
				}
				adapter.setData(mapQuestions);
				setListViewHeightBasedOnChildren(listView);
				empty.setVisibility(View.GONE);
				// The result area is revealed only here, after the adapter has its rows.
				resultLayout.setVisibility(View.VISIBLE);

			} else {
				empty.setVisibility(View.VISIBLE);
				HttpMsg.showMsg(this, msg);
			}
		}
	}

	@Override
	public void recycle() {
		adapter = null;
		answerId =null;
		blindImg = null;
		builder = null;
		cid = null;
		clickState = null;
		correlation_one = null;
		correlation_two = null;
		correlation_three = null;
		// A dialog still on screen is dismissed before its reference is dropped.
		if(dialog!=null)
		{
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = null;
		}
		empty =null;
		listView = null;
		numTxt = null;
		otherAnswer = null;
		otherResultBtn = null;
		praiseImg = null;
		praiseTxt = null;
		if(recommendData!=null)
		{
			// Clears the list received from the Intent before releasing it.
			recommendData.clear();
		}
		recommendData = null;
		resultLayout =null;
		retestImg =null;
		selectAnswer =null;
		shareImg =null;
		stampTxt=null;
		testTitle = null;
	}


}
