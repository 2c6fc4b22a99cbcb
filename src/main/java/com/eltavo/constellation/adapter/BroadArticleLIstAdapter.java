/*
 * Lists HashMap items with one card type, CardCommonConstellation, which is the only entry in the
 * card list.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.card.CardCommonConstellation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BroadArticleLIstAdapter extends MultipleBaseAdapter<HashMap<String, Object>>{

	public BroadArticleLIstAdapter(Context context) {
		super(context);
	}


	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(CardCommonConstellation.class);
		setCardList(cardList);
	}


	/**
	 * Every position gets view type 0, which matches the single registered card. A missing idtype
	 * or type value makes toString throw. The catch then shows a toast, and 0 is still returned.
	 */
	@Override
	public int getItemViewType(int position) {
		try {
			HashMap<String, Object> map=dataList.get(position);
			Object idObj=map.get("idtype");
			if("article".equals(idObj.toString().trim())){
				Object typeObj=map.get("type");
				if(typeObj.toString().equals("0")){
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TipUtils.ShowText(context, "解析微星座内容出错");
		}
		return 0;
	}
	
}
