/*
 * Runs one questionnaire, fetched by the "cid" extra, one question at a time. In type "0" each
 * chosen option's score is added up and questions follow in order; past the last one, the answer
 * whose score range holds the total is chosen. In any other type each option's skipTo either names
 * the next question by its 1-based number or names an answer's num, which ends the test.
 * currentItem, score and maps carry the state between taps. startResultActivity passes the chosen
 * answerId and other details to a result screen and finishes this one.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.DoneTestListAdapter;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.BaseActivity;
import com.eltavo.constellation.constants.PATH;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoneTestsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ApiClient.ApiClientCallback, View.OnClickListener {

	/**
	 * View fields are set in initView and cleared in recycle.
	 */
	private TextView testName, testTitle, allTest, currentTest;
	private ListView listView;
	private DoneTestListAdapter adapter;
	/**
	 * Zero-based index into questions; the screen shows currentItem + 1.
	 */
	private int currentItem = 0;
	private List<Map<String, Object>> questions;
	/**
	 * Each entry has num, answerId and optional minScore and maxScore; a missing bound counts as
	 * 0.
	 */
	private List<Map<String, Object>> answers;
	/**
	 * type "0" means score mode; any other value means skip mode.
	 */
	private String type = "", cid = "", coverImg = "", description = "",
			upCount = "", downCount = "";
	/**
	 * Option rows for the current question, all values as strings: num, content, skipTo and score.
	 */
	private List<Map<String, String>> maps;
	/**
	 * Running total of chosen option scores, used only in score mode.
	 */
	private int score = 0;
	private View done_test_layout, testLayout, empty;
	private List<HashMap<String, Object>> recommendData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.done_test_activity);
	}

	@Override
	public void initView() {
		cid = getIntent().getStringExtra("cid");
		adapter = new DoneTestListAdapter(this);
		done_test_layout = findViewById(R.id.done_test_layout);
		// The test area and the retry view stay hidden until onPostReturn has data.
		done_test_layout.setVisibility(View.GONE);
		testLayout = findViewById(R.id.testLayout);
		testLayout.setVisibility(View.GONE);
		empty = findViewById(R.id.fragment_listrefresh_empty);
		empty.setOnClickListener(this);
		empty.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.doTestList);
		listView.setAdapter(adapter);
		testTitle = (TextView) findViewById(R.id.testTitle);
		allTest = (TextView) findViewById(R.id.allTest);
		currentTest = (TextView) findViewById(R.id.currentTest);
		testName = (TextView) findViewById(R.id.testName);
		listView.setOnItemClickListener(this);
		getTestDate();
	}

	private void getTestDate() {
		// The response comes back through onPostReturn.
		showLoadBar(true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		ApiClient.getBroadcaseData(this, PATH.Url_TESTINFO, params, this,
				false);
	}

	@Override
	public void initValue() {
		setActivityTitle("测试");
	}

	@Override
	public void recycle() {
		// Lists are cleared and every reference dropped; any later callback that uses these fields
		// would hit null.
		adapter = null;
		allTest = null;
		if (answers != null) {
			answers.clear();
		}
		answers = null;
		cid = null;
		coverImg = null;
		currentTest = null;
		description = null;
		done_test_layout = null;
		downCount = null;
		empty = null;
		listView = null;
		if (maps != null) {
			maps.clear();
		}
		maps = null;
		if (questions != null) {
			questions.clear();
		}
		questions = null;
		if (recommendData != null) {
			recommendData.clear();
		}
		recommendData = null;
		testLayout = null;
		testName = null;
		testTitle = null;
		type = null;
		upCount = null;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int item, long arg3) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) parent
					.getItemAtPosition(item);
			if ("0".equals(type)) {
				// Options without a score were given "1" in setAdapterData, so each counts at
				// least once.
				score += Integer.parseInt(map.get("score"));
				Lg.e(score + "============");
				currentItem++;
				orderTest();
			} else {
				String skipTo = map.get("skipTo");
				if (!"".equals(skipTo) && skipTo != null) {
					if (isNum(skipTo)) {
						// skipTo is 1-based: "3" moves to questions index 2. A number past the
						// last question makes setAdapterData throw and shows the error toast.
						currentItem = Integer.parseInt(skipTo) - 1;
						try {
							setAdapterData();
						} catch (Exception e) {
							TipUtils.ShowText(this, "数据错误");
						}
					} else {
						try {
							// A non-numeric skipTo is matched against an answer's num to pick the
							// result.
							startResultActivity(skipTo);
						} catch (Exception e) {
							TipUtils.ShowText(this, "数据错误");
						}
					}
				} else {
					TipUtils.ShowText(this, "数据错误");
				}
			}
		} catch (Exception e) {
			TipUtils.ShowText(this, "数据错误...");
			Lg.e(e.toString());
		}
	}

	private void orderTest() {
		// With 5 questions, the fifth answer makes currentItem 5, which ends the test.
		if (currentItem >= questions.size()) {
			try {
				startResultActivity(null);
			} catch (Exception e) {
				TipUtils.ShowText(this, "数据错误");
				e.printStackTrace();
			}
		} else {
			try {
				setAdapterData();
			} catch (Exception e) {
				TipUtils.ShowText(this, "数据错误");
				e.printStackTrace();
			}
		}
	}

	/** 进入结果相应的activity */
	private void startResultActivity(String skipTo) throws Exception {
		// The "isRecommend" extra chooses which result activity to open.
		boolean isRecommend = getIntent()
				.getBooleanExtra("isRecommend", false);
		Intent intent;
		if (isRecommend) {
			intent = new Intent(this, RecommendTestsResultActivity.class);
		} else {
			intent = new Intent(this, TestsResultActivity.class);
		}
		Bundle bundle = new Bundle();

		// Default when no answer matches, so the key is always present.
		bundle.putString("answerId", "");
		bundle.putString("cid", cid);
		bundle.putString("downCount", downCount);
		bundle.putString("upCount", upCount);

		String min;
		String max;
		if (answers != null && answers.size() > 0) {
			for (int j = 0; j < answers.size(); j++) {

				if (answers.get(j).get("minScore") == null) {
					min = "0";
				} else {
					min = answers.get(j).get("minScore").toString();
				}

				if (answers.get(j).get("maxScore") == null) {
					max = "0";
				} else {
					max = answers.get(j).get("maxScore").toString();
				}

				int minScore = Integer.parseInt(min);
				int maxScore = Integer.parseInt(max);
				String num = answers.get(j).get("num").toString();
				String answerId = answers.get(j).get("answerId").toString();
				// Score mode: the first answer whose inclusive range holds the total wins. With
				// ranges 0-10 and 11-20, a score of 12 picks the second.
				if (skipTo == null && minScore <= score && score <= maxScore) {
					bundle.putString("answerId", answerId);
					break;
				} else if (skipTo != null && skipTo.equals(num)) {
					bundle.putString("answerId", answerId);
					break;
				}
			}
		}
		bundle.putSerializable("data", (Serializable) recommendData);
		bundle.putString("coverImg", coverImg);
		bundle.putString("description", description);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing means going back from the result does not return to a half-finished test.
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostReturn(Map<String, Object> result) {
		showLoadBar(false);
		// A null result is a failed request: the tappable empty view is shown for a retry.
		if (result == null) {
			empty.setVisibility(View.VISIBLE);
			TipUtils.ShowText(this, "未加载到数据...");
		} else {
			String msg = result.get(ConstantsUtils.MsgKey) + "";
			if (ConstantsUtils.isSuccess(msg)) {
				try {
					recommendData = (List<HashMap<String, Object>>) result
							.get("recommendData");

					Map<String, Object> questionnaire = (Map<String, Object>) result
							.get("questionnaire");
					// Every field is read through toString(), so a missing key throws and is
					// caught below with the error toast.
					testName.setText(questionnaire.get("title").toString());
					upCount = questionnaire.get("upCount").toString();
					downCount = questionnaire.get("downCount").toString();
					type = questionnaire.get("type").toString();
					coverImg = questionnaire.get("coverImg").toString();
					description = questionnaire.get("description").toString();
					questions = (List<Map<String, Object>>) questionnaire
							.get("questions");
					answers = (List<Map<String, Object>>) questionnaire
							.get("answers");
					maps = new ArrayList<Map<String, String>>();
					// With no questions, nothing is shown and the layouts stay hidden.
					if (questions != null && questions.size() > 0) {
						allTest.setText("/" + questions.size());
						// Fills maps for the first question before it is passed to the adapter.
						setAdapterData();
						adapter.setData(maps);
						done_test_layout.setVisibility(View.VISIBLE);
						testLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipUtils.ShowText(this, "数据错误");
				}
			} else {
				empty.setVisibility(View.VISIBLE);
				HttpMsg.showMsg(this, msg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setAdapterData() throws Exception {
		// Shows the 1-based number next to the "/total" set in onPostReturn.
		currentTest.setText(currentItem + 1 + "");
		// Throws IndexOutOfBoundsException when currentItem is outside questions; every caller
		// catches it.
		String title = questions.get(currentItem).get("title").toString();
		testTitle.setText(title);
		List<Map<String, Object>> options = (List<Map<String, Object>>) questions
				.get(currentItem).get("options");
		// The list is refilled in place for each question.
		maps.clear();
		Map<String, String> map;
		String num, content, s, score;
		for (int j = 0; j < options.size(); j++) {
			map = new HashMap<String, String>();
			num = options.get(j).get("num").toString();
			content = options.get(j).get("content").toString();
			if (options.get(j).get("score") == null) {
				score = "1";
			} else {
				score = options.get(j).get("score").toString();
			}
			if (options.get(j).get("skipTo") == null) {
				s = "";
			} else {
				s = options.get(j).get("skipTo").toString();
			}
			map.put("num", num);
			map.put("content", content);
			map.put("skipTo", s);
			map.put("score", score);
			maps.add(map);
		}
		adapter.setChange(-1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_listrefresh_empty:
			empty.setVisibility(View.GONE);
			// Retries the same request after a failed load.
			getTestDate();
			break;

		default:
			break;
		}
	}

}
