/*
 * A list of square pictures sorted newest first. ListRefreshFragment drives loading: it calls
 * getUrl and getParams with a page number, then getContentList to take the rows out of each reply,
 * and it shows them through a SquareListAdapter.
 */
package com.eltavo.constellation.ui.square;

import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.constants.PATH;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareNewFragment extends ListRefreshFragment {

	private final String type = "new";
	
	public int getLayoutId(){
		return R.layout.common_cardpading_list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView,View view,int position,long id){
		
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// An existing adapter is reused; the "new" type is handed to SquareListAdapter.
		return null == mAdapter ? new SquareListAdapter<HashMap<String,Object>>(getActivity(),type) : mAdapter;
	}
	
	@Override
	protected List<HashMap<String,Object>> getContentList(Map<String,Object> result,int pageCount){
		List<HashMap<String,Object>> picsMapList = null;
		// The reply's ROWS entry must be a map; its "pics" list is returned as it is, and may be
		// null.
		HashMap<String, Object> map = (HashMap<String, Object>) result.get(ConstantsUtils.ROWS);
		picsMapList = (List<HashMap<String, Object>>) map.get("pics");
		return picsMapList;
	}


	@Override
	public String getUrl() {
		return PATH.Url_getStartSquareContentlist;
	}

	@Override
	public HashMap<String, String> getParams(int pageCount) {
		// Pages hold 10 items; pageCount comes from the base class.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("orderby", "new");
		map.put("pagenum", pageCount + "");
		map.put("pagesize", "10");
		return map;
	}
	
	
	/**
	 * Jumps the list back to its first row, if the list exists.
	 */
	public void rollToTop(){
		if(mListView != null){
			mListView.setSelection(0);
		}
	}
	
}
