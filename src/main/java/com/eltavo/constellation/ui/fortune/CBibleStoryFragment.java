/*
 * Paged list of story entries built on ListRefreshFragment, which calls getUrl, getParams and
 * getAdapter to load pages. The type argument from newInstance goes into every request, and
 * tapping an item opens its details using the row's cid and idtype.
 */
package com.eltavo.constellation.ui.fortune;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.BibleStoryAdapter;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;

import java.util.HashMap;

public class CBibleStoryFragment extends ListRefreshFragment
{

	/**
	 * Read from the arguments but not used by getParams, which always sends categoryId 138.
	 */
	protected String categoryId;
	private String type;

	private static final String CATEGORYID = "categoryId";
	private static final String TYPE = "type";

	public static CBibleStoryFragment newInstance(String categoryId, String type)
	{
		Bundle b = new Bundle();
		b.putString(CATEGORYID, categoryId);
		b.putString(TYPE, type);
		CBibleStoryFragment fragment = new CBibleStoryFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			categoryId = bundle.getString(CATEGORYID);
			type = bundle.getString(TYPE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
        // the position after the last item is the list footer
        if(position != mAdapter.getCount())
        {
        	// Rows must be HashMap instances; a row of another Map type fails this cast.
        	HashMap<String,Object> map = (HashMap<String, Object>) mAdapter.getDataList().get(position);
        	if(map != null){
        		Integer cid = (Integer) map.get("cid");
        		String idtype = (String) map.get("idtype");
        		UIHepler.goDetailsActivity(getActivity(), String.valueOf(cid), idtype);
        	}
        }
	}

	@Override
	public SimpleBaseAdapter getAdapter()
	{
		// Creates the adapter only on the first call, then returns the one the base class keeps in
		// mAdapter.
		return mAdapter==null?new BibleStoryAdapter(getActivity()):mAdapter;
	}

	@Override
	public String getUrl()
	{
		return PATH.Url_getExpertContentlist;
	}

	@Override
	public HashMap<String, String> getParams(int index)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("categoryId", "138");
		map.put("idtype", "powerkm");
		map.put("pagesize", "10");
		// index is the page number passed by the base class, sent as text with a page size of 10.
		map.put("pagenum", index + "");
		map.put("type", type);
		return map;
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_base_listrefresh;
	}
}
