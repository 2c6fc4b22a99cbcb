/*
 * Shows one article inside the AbstractRead screen. getArticle requests the article, and the JSON
 * reply is parsed into a Map and handed to resolveData. resolveData fills the recommend list,
 * date, body and counters, and splits the cleaned HTML into rows for mReadAdapter. onClickShare
 * and onClickZan act on the loaded state and keep the like and share counts in the
 * SharedPreferences-backed stores, keyed by itid.
 */
package com.eltavo.constellations.ui.secondary;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.RecommendAdapter;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.utils.DataOpiton;
import com.eltavo.constellations.utils.DateUtil;
import com.eltavo.constellations.utils.HttpUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.ShareUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.SlideLayerUtils;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellation.utils.ZanAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

public class ReadDetails extends AbstractRead {
	/**
	 * Starts from the server's "upCount" and is raised to the saved count when this item was
	 * already liked. onClickZan increments it locally.
	 */
	private int zanNum;
	int commentNum;
	int index;
	private List<Map<String, Object>> recommendList = new ArrayList<Map<String, Object>>();
	/**
	 * After resolveData this refers to the same list object as recommendList, not a copy.
	 */
	private List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
	List<Map<String, String>> commentDataList;
	int pagesize;
	/**
	 * Stays null until resolveData has parsed an entity. onClickShare returns early while it is
	 * null.
	 */
	private String article;
	int resultForShare = 1;
	String temp;
	boolean isLoadData;
	public ReadDetails() {
		super();
	}

	public ReadDetails(Activity context, Map<String, Object> data, String type) {
		super(context, data, type);
	}

	@Override
	public void getArticle() {
		loadData();
	}

	// 得到文章主要数据
	private void loadData() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", itid);

		loadingView.show();
		new RequestDataTask(context, url_getArticle, params, true) {
			@Override
			public void onPostReturn(String result) {
				if (loadingView.isShowing())
					loadingView.dismiss();
				// Only a successful parse returns early. A null result or any parse or cast
				// exception falls through to the empty view.
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Map<String, Object> map = mapper.readValue(result,
								Map.class);
						resolveData(map);
						return;
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				emptyView.setVisibility(View.VISIBLE);
			}
		};
	}

	// 填充数据
	@SuppressWarnings("unchecked")
	private void resolveData(Map<String, Object> map) {
		// 星座专家 不显示推荐列表
		if ("星座专家".equals(type)) {
			recommend_layout.setVisibility(View.GONE);
		} else {
			recommendList = (List<Map<String, Object>>) map.get("recommendData");
			showList = recommendList;
			// An empty recommendation list hides the whole recommend section instead of showing an
			// empty adapter.
			if (showList.size() <= 0) {
				recommend_layout.setVisibility(View.GONE);
			} else {
				adapter = new RecommendAdapter(context);
				adapter.addDataList(showList);
				recommend_lv.setAdapter(adapter);
				recommend_layout.setVisibility(View.VISIBLE);
			}
		}

		// 内容
		Map<String, Object> data = (Map<String, Object>) map.get("entity");
		// A missing entity also hides the recommend section, even if the branch above just filled
		// and showed it.
		if (data == null) {
			recommend_layout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			time_tv.setText(DateUtil.transformDateFormat((String) data.get("createTime")));
			
			String content = (String) data.get("content");
			// The order matters: "&br;概述&br;text" loses 4 chars to become "概述&br;text", then loses
			// 6 chars to become "text". Swapping the two checks would leave the second marker in
			// place.
			if(content.startsWith("&br;")) content = content.substring(4);
			if(content.startsWith("概述&br;")) content = content.substring(6);
			// "<p>\r\n\t<img" is collapsed first, because once whitespace is removed that pattern
			// no longer exists. Each <p> then gains two full-width spaces as an indent, and br
			// tags are dropped.
			article = content.replace("<p>\r\n\t<img", "<img").replace("\r", "").replace("\n", "").replace("\t", "")
					.replace("<p>", "<p>　　").replace("<br>", "").replace("<br />", "");
			
			zanNum = (Integer) data.get("upCount");
			// If the item is already in zanList, the larger of the server and saved counts wins
			// and is written back; for example, server 5 and saved 6 shows 6. A count of 0 always
			// shows as blank.
			if (zanList.contains(itid)) {
				int saveNum = zan_sh.getMessInt(itid);
				zanNum = saveNum > zanNum ? saveNum : zanNum;
				zan_tv.setText(zanNum == 0 ? "" : zanNum + "");
				zan_sh.addMess(itid, zanNum);
			} else {
				if (zanNum != 0) {
					zan_tv.setText(LittleUtils.transferNumber(zanNum + "", 3));
				} else {
					zan_tv.setText("");
				}
			}

			// Share and comment counts use the same rule: take the larger of the server and saved
			// values, show blank for 0, and store the result so it never drops below what this
			// device recorded.
			int share_parseNum = (Integer) data.get("shareCount");
			int share_saveNum = share_sh.getMessInt(itid);
			share_parseNum = share_saveNum > share_parseNum ? share_saveNum
					: share_parseNum;
			share_tv.setText(share_parseNum == 0 ? "" : share_parseNum + "");
			share_sh.addMess(itid, share_parseNum);

			// 评论数
			int comment_parseNum = (Integer) data.get("commentCount");
			int comment_saveNum = comment_sh.getMessInt(itid);
			comment_parseNum = comment_saveNum > comment_parseNum ? comment_saveNum
					: comment_parseNum;
			comment_tv
					.setText(comment_parseNum == 0 ? "" : comment_parseNum + "");
			comment_sh.addMess(itid, comment_parseNum);

			// 展示数据
			belowView.setVisibility(View.VISIBLE);
			DataOpiton temp = new DataOpiton();
			List<HashMap<String, String>> contentList = temp.getString(article);
			mReadAdapter.addDataList(contentList);
			mReadAdapter.notifyDataSetChanged();

			recommend_lv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A tapped recommendation opens a nested ReadDetails built from that
							// row's map with type "星座真心话". Only the "星座专家" type hides the
							// recommend list, so the nested page shows one too.
							SlideLayerUtils
									.openZhenxinhuaLayer(
											context,
											new ReadDetails(
													context,
													(Map<String, Object>) adapter
															.getDataList().get(
																	position),
													"星座真心话"));
						}
					});

		}

	}

	@Override
	public void onClickShare() {
		if (article == null) {
			return;
		}
		if (getUSERID() == "") {
			TipUtil.showLoginDialog(context);
			return;
		}
		HashMap<String, String> updateParams = new HashMap<String, String>();
		HashMap<String, String> shareParams = new HashMap<String, String>();
		updateParams.put("userId", userId);
		updateParams.put("contentId", (String) articleData.get("contentId"));
		
		Pattern p = Pattern.compile("<[^>]+>",Pattern.DOTALL);
        Matcher m = p.matcher(article);
        String content = article;
        while(m.find()){
        	String group = m.group();
        	content = content.replace(group,"");
        }
        
        shareParams.put("titleText", "九点星座");
        if (type.equals("星座专家") || type.equals("星座真心话")) {
			// For these two types, text longer than 80 chars after removing "<br>" and "&nbsp;" is
			// cut to its first 80 chars, wrapped with the bracketed title in front and a suffix
			// after. Other types get a fixed sentence built around the title instead of the body.
			if (content != null && content.replace("<br>", "").replace("&nbsp;", "").length() > 80) {
				content = "【" + articleData.get("title") + "】"
						+ content.replace("<br>", "").replace("&nbsp;", "")
								.subSequence(0, 80)
						+ "......更多运势预测尽在《九点星座》。";
			} else {
				content = "【" + articleData.get("title") + "】" + content + "更多运势预测尽在《九点星座》。";
			}
		} else {
			content = "我刚刚在《九点星座》里做了一个【"
					+ articleData.get("title") + "】的测试，你也来测测吧。";
		}
		shareParams.put("content", content);
        shareParams.put("titleUrl", "http://service.example/v1/shareServer/share?id="+itid);
		new ShareUtils(context, shareParams, share_tv, Constants.isDay,
				updateParams) {
			// On success the saved share count for itid goes up by one and is shown. The
			// server-side counter is left to ShareUtils, which receives updateParams.
			public void onShareSuccess() {
				super.onShareSuccess();
				share_sh.addMess(itid, share_sh.getMessInt(itid) + 1);
				share_tv.setText(share_sh.getMessInt(itid) + "");
			};
		};
	}

	@Override
	public void onClickZan() {
		if (!HttpUtils.isNetworkReachable(context)) {
			TipUtil.ShowText(context, "网络连接异常...");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", getUSERID());
			params.put("objectId", itid);
			params.put("action", "1");
			params.put("type", "0");

			// The reply is only logged. The count, icon and saved state below change without
			// waiting for it, so a failed request still shows as a like.
			new RequestDataTask(context, url_zan_share, params, false) {
				@Override
				public void onPostReturn(String result) {
					if (result != null) {
						ObjectMapper mapper = new ObjectMapper();
						try {
							Map<String, Object> map = mapper.readValue(result,
									Map.class);
							String msg = (String) map.get("msg");
							Lg.e("msg:" + msg);
						} catch (Exception e) {
							Lg.e(e.toString());
						}
					}
				}
			};
			zanNum++;
			zan_tv.setText(zanNum + "");

			// Removing the listener blocks a second like in this view. Adding itid to zanList and
			// zan_sh makes resolveData take the already-liked branch next time.
			zan_ll.setOnClickListener(null);
			if (Constants.isDay) {
				zan_iv.setImageResource(R.drawable.article_like2_img);
			} else {
				zan_iv.setImageResource(R.drawable.read_night_like2_img);
			}

			zan_iv.startAnimation(new ZanAnimation());
			zanList.add(itid);
			zan_sh.addMess(itid, zanNum);
		}

	}

	/**
	 * Reads userId fresh from the "user_sp" preferences on each call. Setting_fragment clears the
	 * same store on logout.
	 */
	private String getUSERID() {
		SharedPreferencesDao userSP = new SharedPreferencesDao(context,
				"user_sp", 0);
		String re = userSP.getMess("userId");
		return re;
	}
}
