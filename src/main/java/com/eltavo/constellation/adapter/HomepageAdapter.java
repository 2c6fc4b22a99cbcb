/*
 * Builds the home feed list by choosing one of fourteen card classes for each row, based on which
 * keys that row's map holds. setupCardList registers the card classes in a fixed order, and
 * getItemViewType returns a number from 0 to 13 that matches a position in that list. Rows tagged
 * trueword or fate are split further by their nested type field. For type "0", they are split
 * again by how many images the JSON description lists.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.card.CardCartoon;
import com.eltavo.constellation.card.CardCommonConstellation;
import com.eltavo.constellation.card.CardEvent;
import com.eltavo.constellation.card.CardFateAndTwNoImg;
import com.eltavo.constellation.card.CardFateAndTwOneImg;
import com.eltavo.constellation.card.CardFateAndTwThreeImg;
import com.eltavo.constellation.card.CardFeaturedPoll;
import com.eltavo.constellation.card.CardFeaturedTest;
import com.eltavo.constellation.card.CardTools;
import com.eltavo.constellation.card.Card_baodianStroy;
import com.eltavo.constellation.card.Card_homepage_title;
import com.eltavo.constellation.card.Card_jingpintuijian;
import com.eltavo.constellation.card.Card_zhuanjia;
import com.eltavo.constellation.ui.home.HomePageFragment;
import com.eltavo.constellation.ui.square.CardSquareList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {
	private String TAGKEY = "tagkey";

	public HomepageAdapter(Context context) {
		super(context);

	}

	@Override
	public void setupCardList() {
		// Keep this order in step with getItemViewType. For example, it returns 9 for posts with
		// three or more images, matching CardFateAndTwThreeImg at index 9, and 12 for square rows,
		// matching CardSquareList at index 12.
		ArrayList<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(Card_homepage_title.class);
		cardList.add(Card_jingpintuijian.class);
		cardList.add(Card_zhuanjia.class);
		cardList.add(Card_baodianStroy.class);
		cardList.add(CardTools.class);
		cardList.add(CardFeaturedTest.class);
		cardList.add(CardFeaturedPoll.class);
		cardList.add(CardEvent.class);
		cardList.add(CardCommonConstellation.class);
		cardList.add(CardFateAndTwThreeImg.class);
		cardList.add(CardFateAndTwOneImg.class);
		cardList.add(CardFateAndTwNoImg.class);
		cardList.add(CardSquareList.class);
		cardList.add(CardCartoon.class);


		setCardList(cardList);
	}

	@Override
	public int getItemViewType(int position) {
		// Keys are tested in this order and the first match wins, so a map holding both the
		// KeyTITLE key and event becomes type 0. A map with none of the keys also ends as 0.
		HashMap<String, Object> map = dataList.get(position);
		int type = 0;
		if (map.containsKey(HomePageFragment.KeyTITLE)) {
			type = 0;
		} else if (map.containsKey("fateAndTrueword")) {
			type = 1;
		} else if (map.containsKey("master")) {
			type = 2;
		} else if (map.containsKey("powerkm")) {
			type = 3;
		} else if (map.containsKey("tools")) {
			type = 4;
		} else if (map.containsKey("tests")) {
			type = 5;
		} else if (map.containsKey("poll")) {
			type = 6;
		} else if (map.containsKey("event")) {
			type = 7;
		} else if (map.containsKey("article")) {
			type = 8;
		} else if (map.containsKey("square")) {
			type = 12;
		} else if (map.containsKey("trueword") || map.containsKey("fate")) {
			HashMap<String, Object> destMap = null;

			// trueword is checked before fate. If the trueword key is present with a null value,
			// destMap stays null and the row is type 11 even when fate is also set.
			if (map.containsKey("trueword"))
				destMap = (HashMap<String, Object>) map.get("trueword");
			else if (map.containsKey("fate")) {
				destMap = (HashMap<String, Object>) map.get("fate");
			}

			if (destMap == null) {
				type = 11;
			} else {
				// String.valueOf turns a missing type into "null", so rows without a type field
				// land in the else branch as type 13.
				String typeStr = String.valueOf(destMap.get("type"));

				if(typeStr.equals("0")){

					Object description = destMap.get("description");

					//根据图片数量选择卡片：3张及以上、1张及以上、无图
					try {
						// A null description becomes the text "null", which JSONObject rejects
						// with JSONException, giving type 11. Example: an imgs array of two
						// entries fails the >=3 test and passes >=1, so the row is type 10.
						JSONObject Jobj  = new JSONObject(String.valueOf(description));
						if(Jobj.has("imgs")){
							JSONArray JAarray = Jobj.getJSONArray("imgs");
							if(JAarray.length()>=3){
								type = 9;
							}else if (JAarray.length()>=1){
								type = 10;
							}else {
								type = 11;
							}
						}else {
							type = 11;
						}
					} catch (JSONException e){
						Lg.e(e.toString());
						type = 11;
					}

				}else {
					type = 13;
				}

			}
		}
		return type;
	}

}
