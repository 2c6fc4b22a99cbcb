/*
 * Maps each featured-list entry to one of ten cards by checking which key its HashMap holds, in a
 * fixed order: subject, article, trueword or fate, tests, tools, event, poll. Text-and-image
 * entries are split further by their type field and by how many images their JSON description
 * lists. Entries that match none of these keys, and text entries with an unknown type, get 5, the
 * tools card.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.card.CardCartoon;
import com.eltavo.constellation.card.CardCommonConstellation;
import com.eltavo.constellation.card.CardEvent;
import com.eltavo.constellation.card.CardFateAndTwNoImg;
import com.eltavo.constellation.card.CardFateAndTwOneImg;
import com.eltavo.constellation.card.CardFateAndTwThreeImg;
import com.eltavo.constellation.card.CardFeaturedPoll;
import com.eltavo.constellation.card.CardFeaturedSubject;
import com.eltavo.constellation.card.CardFeaturedTest;
import com.eltavo.constellation.card.CardTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星播精选界面 头条 推荐测试 工具 星座事件 投票
 */
public class BroadFeatruedLIstAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {

	public BroadFeatruedLIstAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(CardFeaturedSubject.class);  // 专题
		cardList.add(CardCommonConstellation.class); // 文章(无)
		cardList.add(CardFateAndTwThreeImg.class); // 图文3张
		cardList.add(CardFateAndTwOneImg.class); // 图文 1张
		cardList.add(CardFeaturedTest.class); // 测试
		cardList.add(CardTools.class); // 工具
		cardList.add(CardCartoon.class); // 漫画
		cardList.add(CardEvent.class); // 活动
		cardList.add(CardFeaturedPoll.class); // 投票
		cardList.add(CardFateAndTwNoImg.class); // 图文 无图
		setCardList(cardList);
	}
	
	// 0 专题 1 文章，其余见卡片列表顺序；未识别的类型为 5
	@Override
	public int getItemViewType(int position) {
		int tag = 1;
		HashMap<String, Object> map = dataList.get(position);
		// An entry holding several of these keys takes the first match, so one with both subject
		// and article shows as a subject.
		if (map.containsKey("subject")) { // 专题
			tag = 0;
		} else if (map.containsKey("article")) {
			// The article value must be a HashMap, or this cast throws ClassCastException.
			// Whatever its type, the entry ends with tag 1.
			HashMap<String, Object> articleMap = (HashMap<String,Object>)map.get("article");
			if(articleMap != null && articleMap.containsKey("type")){
				if(articleMap.get("type").toString().equals("0")){ // 图文
				}
			}
			tag = 1;
		}else if(map.containsKey("trueword") || map.containsKey("fate")){ // 图文
			HashMap<String, Object> truewordMap=null;
			// trueword wins when both keys are present. The chosen value must be a HashMap with a
			// non-null type, or this branch throws, because only JSONException is caught below.
			if(map.containsKey("trueword")){
				truewordMap = (HashMap<String,Object>)map.get("trueword");
			}else if(map.containsKey("fate")){
				truewordMap = (HashMap<String,Object>)map.get("fate");
			}
			String type =truewordMap.get("type").toString();
			if(type.equals("0")){ // 图文
				Object description=truewordMap.get("description");
				JSONObject Jobj;
				try {
					// String.valueOf turns a missing description into the text "null". That text
					// does not parse as an object, so the catch sets tag 9.
					Jobj = new JSONObject(String.valueOf(description));
					if (Jobj.has("imgs")) {
						JSONArray JAarray = Jobj.getJSONArray("imgs");
						// Unlike the fate list, here index 2 is three images and 3 is one image;
						// for example four images give 2, and zero images give 9.
						tag =  JAarray.length() >= 3 ? 2 :(JAarray.length() >= 1 ? 3 : 9);
					}else{
						tag = 9;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tag = 9;
				}
			}else if(type.equals("1")){ // 漫画
				tag = 6;
			}else{
				tag = 5;
			}
		} else if(map.containsKey("tests")){ // 测试
			tag = 4;
		} else if(map.containsKey("tools")){ // 工具
			tag = 5;
		}else if(map.containsKey("event")){ // 活动
			tag = 7;
		}else if(map.containsKey("poll")){ // 投票
			tag = 8;
		}else{
			tag = 5;
		}
		return tag;
	}

}
