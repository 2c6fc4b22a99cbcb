/*
 * Picks one of four cards for each trueword or fate entry, using its type field and the number of
 * images in its JSON description. Entries with any other idtype, and any that fail to parse, fall
 * back to view type 0, in the same order as the classes in setupCardList.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.card.CardCartoon;
import com.eltavo.constellation.card.CardFateAndTwNoImg;
import com.eltavo.constellation.card.CardFateAndTwOneImg;
import com.eltavo.constellation.card.CardFateAndTwThreeImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadFateAndTwLIstAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {

	public BroadFateAndTwLIstAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(CardFateAndTwNoImg.class);
		cardList.add(CardFateAndTwOneImg.class);
		cardList.add(CardFateAndTwThreeImg.class);
		cardList.add(CardCartoon.class);
		setCardList(cardList);
	}
	// 0：无图 1：1张图 2：3张图 3：漫画
	@Override
	public int getItemViewType(int position) {
		int tag = 0;
		try {
			HashMap<String, Object> map = dataList.get(position);
			Object idtypeObj = map.get("idtype");
			if ("trueword".equals(idtypeObj.toString().trim()) || "fate".equals(idtypeObj.toString().trim())) {
				String type = map.get("type").toString();
				Object description = map.get("description");
				// description must be a JSON object string. If it fails to parse, JSONException is
				// caught below and the entry gets type 0.
				JSONObject desOjb =new JSONObject(description.toString());
				if (type.equals("0")) { // 图文
					if(desOjb.has("imgs")){
						JSONArray imgArray=desOjb.getJSONArray("imgs");
						// Worked counts: three or more images give 2, one or two images give 1,
						// and an empty imgs array gives 0.
						if(imgArray.length() > 2){ // 3张图片
							return 2;
						}else if(imgArray.length() > 0){ // 一张图片
							return 1;
						}else{ // 没有图片
							return 0;
						}
					}else{
						return 0;
					}
				} else if (type.equals("1")) { // 漫画
					return 3;
				} else {
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
}
