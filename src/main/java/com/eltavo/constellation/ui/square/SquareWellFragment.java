/*
 * The "hot" list of square pictures, loaded from the same endpoint as the newest list but ordered
 * by "hot". Each page is turned into rows by getContentList, which puts an events entry in front
 * of the pictures when the reply contains one.
 */
package com.eltavo.constellation.ui.square;

import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.constants.PATH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareWellFragment extends ListRefreshFragment {

	private final String type = "hot";
	
	@Override
	public int getLayoutId() {
		return R.layout.common_cardpading_list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView,View view,int position,long id) {

	}

	@Override
	protected List<HashMap<String,Object>> getContentList(Map<String,Object> result,int pageCount){
		HashMap<String, Object> map = (HashMap<String, Object>) result.get(ConstantsUtils.ROWS);
		List<HashMap<String, Object>> picsMapList = (List<HashMap<String, Object>>) map.get("pics");
		// A new list is always returned, never null. If "events" is present, one row {"events":
		// ...} comes first, followed by the pictures. Example: events plus 10 pics gives 11 rows;
		// no events and no pics gives an empty list.
		List<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
		if (map.get("events") != null) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("events",map.get("events") );
			// 插入活动内容
			if (mHashMap != null) {
				resultList.add(mHashMap);
			}

		}
		if (picsMapList != null && picsMapList.size() > 0) {
			resultList.addAll(picsMapList);
		}

		return resultList;
	}
	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// An existing adapter is reused; the "hot" type is handed to SquareListAdapter.
		return null == mAdapter ? new SquareListAdapter<HashMap<String,Object>>(getActivity(),type) : mAdapter;
	}

	/**
	 * Jumps the list back to its first row, which is the events row when there is one.
	 */
	public void rollToTop(){
		if(mListView != null){
			mListView.setSelection(0);
		}
	}
	@Override
	public String getUrl() {
		return PATH.Url_getStartSquareContentlist;
	}

	@Override
	public HashMap<String, String> getParams(int pageCount) {
		HashMap<String,String> map = new HashMap<String,String>();
		// Pages hold 10 items, and pagenum comes from the base class.
		map.put("orderby", "hot");
		map.put("pagenum", pageCount + "");
		map.put("pagesize", "10");
		return map;
	}

}
