/*
 * Shows one poll in full: the question, a praise count, the option list and up to three related
 * polls. initView reads the poll id from the "data" extra, builds the option adapter around the
 * handler and calls parseData, which requests the poll from the server with this activity as the
 * callback. onPostReturn checks the reply and hands it to parseResult, which fills the views. Poll
 * options and the praise icon use separate click states, "pollvote" and "poll", read from and
 * written through UserOperation. After a vote, the server reply goes back through parseResult.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.VoteDetailListAdapter;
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

public class RecommendVoteDetailsActivity extends BaseActivity implements View.OnClickListener,
		ApiClient.ApiClientCallback {
	private TextView voteTitle;
	private TextView praiseTxt;
	private TextView correlation_one;
	private TextView correlation_two;
	private TextView correlation_three;
	private ListView voteList;
	private ImageView praiseImg;
	private ImageView shareImg;
	private ScrollView voteDetailLayout;
	private View empty;
	
	private VoteDetailListAdapter adapter;
	
	/**
	 * Replaced by the "data" extra in initView; if that extra is absent this becomes null and
	 * parseData does nothing.
	 */
	private String pid = "";

	private List<HashMap<String, Object>> recommendData;
	private String title;
	/**
	 * Praise state for this poll under the "poll" type; parseResult calls contains on it, so it
	 * must be set by parseData before any reply is rendered.
	 */
	private String clickState;
	private String description;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			UserOperation.onClickZan(RecommendVoteDetailsActivity.this, "pollvote", pid, msg.obj.toString(),
					new UserOperation.afterPollCallback() {
						@Override
						public void onResult(Map<String, Object> map) {
							if (!isFinishing() && adapter != null) {
								// 根据图片样式来确定是否已经进行投票
								adapter.setImgStyle(1);
								parseResult(map);
							}
						}
					});
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_details_activity);
	}
	
	@Override
	public void initView() {
		pid = getIntent().getStringExtra("data");
		voteTitle = (TextView) findViewById(R.id.voteTitle);
		praiseTxt = (TextView) findViewById(R.id.praiseTxt);
		correlation_one = (TextView) findViewById(R.id.correlation_one);
		correlation_two = (TextView) findViewById(R.id.correlation_two);
		correlation_three = (TextView) findViewById(R.id.correlation_three);
		
		voteList = (ListView) findViewById(R.id.voteDetailList);
		praiseImg = (ImageView) findViewById(R.id.praiseImg);
		shareImg = (ImageView) findViewById(R.id.shareImg);
		voteDetailLayout = (ScrollView) findViewById(R.id.voteDetailLayout);
		empty = findViewById(R.id.fragment_listrefresh_empty);
		
		// The adapter gets the handler so that option taps reach this activity as messages.
		adapter = new VoteDetailListAdapter(this, handler);
		voteList.setAdapter(adapter);
		
		bindClick();
		// Runs after the adapter exists because parseData sets its image style.
		parseData();
	}

	private void bindClick() {
		correlation_one.setOnClickListener(this);
		correlation_two.setOnClickListener(this);
		correlation_three.setOnClickListener(this);
		praiseImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
		empty.setOnClickListener(this);
	}

	/**
	 * Also the retry path for a tap on the empty view: it hides every section, sets the praise
	 * icon from the stored state and requests the poll again.
	 */
	private void parseData() {
		if (pid == null) {
			return;
		}
		
		empty.setVisibility(View.GONE);
		voteDetailLayout.setVisibility(View.GONE);
		correlation_one.setVisibility(View.GONE);
		correlation_two.setVisibility(View.GONE);
		correlation_three.setVisibility(View.GONE);
		clickState = UserOperation.getClickState(this, "poll", pid);
		setImgEnable(clickState);
		String isVote = UserOperation.getClickState(this, "pollvote", pid);
		
		// Any state other than "0", including null, counts as voted: a null state gives style 1.
		if (!"0".equals(isVote)) {
			adapter.setImgStyle(1);
		} else {
			adapter.setImgStyle(-1);
		}
		// 显示加载条
		showLoadBar(true);
		// 参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		// The reply arrives in onPostReturn because this activity is passed as the callback.
		ApiClient.getBroadcaseData(this, PATH.Url_VOTEINFO, params, this, false);
	}
	
	private void setImgEnable(String clickState) {
		// Only disables the icon and never enables it again, so a praised poll stays locked for
		// this screen.
		if (!"0".equals(clickState)) {
			praiseImg.setImageResource(R.drawable.test_praise_hl_img);
			praiseImg.setEnabled(false);
		}
	}
	
	@Override
	public void initValue() {
		
	}
	
	@Override
	public void onPostReturn(Map<String, Object> object) {
		// Drops replies that arrive after finish or after recycle has cleared the adapter.
		if (isFinishing() || adapter == null) {
			return;
		}
		
		showLoadBar(false);
		
		if (object == null) {
			empty.setVisibility(View.VISIBLE);
			// 未加载到数据
			TipUtils.ShowText(this, "未加载到数据...");
			return;
		}
		
		// Concatenating with "" turns a missing key into the text "null" instead of throwing.
		String msgStr = "" + object.get(ConstantsUtils.MsgKey);
		
		if (ConstantsUtils.isSuccess(msgStr)) {
			empty.setVisibility(View.GONE);
			parseResult(object);
		} else {
			empty.setVisibility(View.VISIBLE);
			HttpMsg.showMsg(this, msgStr);
		}
	}

	@SuppressWarnings("unchecked")
	private void parseResult(Map<String, Object> map) {
		if (map.containsKey("recommends")) {
			recommendData = (List<HashMap<String, Object>>) map.get("recommends");
			setRecommendData();
		}
		
		HashMap<String, Object> vote = (HashMap<String, Object>) map.get("entity");
		try {
			int hot = Integer.parseInt(String.valueOf(vote.get("hot")));
			// When the praise state contains "4" and, ignoring case, "NO", the count is shown one
			// higher: a hot of 7 shows "8".
			if (clickState.contains("4") && clickState.toUpperCase(Locale.getDefault()).contains("NO")) {
				praiseTxt.setText(hot + 1 + "");
			} else {
				// A zero count is shown as "0赞". The praise handler drops "赞" before it parses the
				// number, so tapping praise after "0赞" shows "1".
				if (hot == 0) {
					praiseTxt.setText(hot + "赞");
				} else {
					praiseTxt.setText(hot + "");
				}
			}
		} catch (Exception e) {
			praiseTxt.setText("0");
			e.printStackTrace();
		}
		
		List<HashMap<String, Object>> listItem = (List<HashMap<String, Object>>) vote.get("options");
		
		description = vote.get("description") == null ? "" : vote.get("description").toString();
		title = vote.get("subject") == null ? "" : vote.get("subject").toString();
		
		voteTitle.setText(description);
		setActivityTitle(title);
		// The total voter count is copied into every row next to that option's own votenum.
		String allPeoples = vote.get("voternum").toString();
		
		// Each option becomes a string map with the keys oid, content, selectedCount and
		// allPeoples; a missing or empty options list gives an empty adapter.
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		if (listItem != null && listItem.size() > 0) {
			for (int i = 0; i < listItem.size(); i++) {
				Map<String, String> map1 = new HashMap<String, String>();
				String option = listItem.get(i).get("option").toString();
				String oid = listItem.get(i).get("oid").toString();
				String selectedCount = listItem.get(i).get("votenum").toString();
				map1.put("oid", oid);
				map1.put("content", option);
				map1.put("selectedCount", selectedCount);
				map1.put("allPeoples", allPeoples);
				maps.add(map1);
			}
		}
		adapter.setData(maps);
		// 动态设置ListView的高度
		setListViewHeightBasedOnChildren(voteList);
		voteDetailLayout.setVisibility(View.VISIBLE);
	}
	
	private void setRecommendData() {
		// Fills the three related slots in order; the first entry without a title stops the loop,
		// so later slots stay hidden, and entries past the third are ignored.
		for (int i = 0; i < recommendData.size(); i++) {
			if (recommendData.get(i).get("title") == null) {
				break;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.correlation_one:
			recommendClick(0);
			break;
		case R.id.correlation_two:
			recommendClick(1);
			break;
		case R.id.correlation_three:
			recommendClick(2);
			break;
		case R.id.praiseImg:
			// Passing "4" disables the icon at once, before the click is stored.
			setImgEnable("4");
			try {
				// Strips the suffix before parsing: "0赞" gives 1 and "12" gives 13; text that
				// cannot be parsed is caught and leaves the count unchanged.
				String praiseStr = praiseTxt.getText().toString().replace("赞", "");
				int praise = 0;
				if (!"赞".equals(praiseStr) && !"".equals(praiseStr)) {
					praise = Integer.parseInt(praiseStr);
				}
				praiseTxt.setText(praise + 1 + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stores the praise under the "poll" type, which parseData reads back through
			// getClickState.
			UserOperation.onClickZan(this, "poll", pid, "4");
			break;
		case R.id.shareImg:
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// 分享网址
			dataMap.put("titleUrl", PATH.pollShare + pid);
			// 标题
			dataMap.put("titleText", "[九点星座]" + title);
			// 内容
			dataMap.put("content", description);
			// The type and id go to the share screen along with the text fields.
			dataMap.put("idtype", "poll");
			dataMap.put("id", pid);
			UIHepler.goShareActivity(RecommendVoteDetailsActivity.this, dataMap);
			break;
		case R.id.fragment_listrefresh_empty:
			parseData();
			break;
		default:
			break;
		}
	}
	
	private void recommendClick(int position) {
		// A slot index only becomes clickable once setRecommendData has made that slot visible
		// from a titled entry.
		pid = recommendData.get(position).get("id").toString();
		Intent intent = new Intent(this, RecommendVoteDetailsActivity.class);
		intent.putExtra("data", pid);
		startActivity(intent);
		// Finishing this screen means that hopping between related polls replaces the screen
		// instead of stacking copies.
		finish();
	}
	
	@Override
	public void recycle() {
		adapter = null;
		clickState = null;
		correlation_one = null;
		correlation_two = null;
		correlation_three = null;
		description = null;
		empty = null;
		handler = null;
		pid = null;
		praiseImg = null;
		praiseTxt = null;
		if (recommendData != null) {
			recommendData.clear();
		}
		recommendData = null;
		shareImg = null;
		title = null;
		voteDetailLayout = null;
		voteList = null;
		voteTitle = null;
	}
}
