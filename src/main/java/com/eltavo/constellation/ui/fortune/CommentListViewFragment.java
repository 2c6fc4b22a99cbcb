/*
 * Paged comment list on ListRefreshFragment: the base class loads pages from Url_getCommentYunshi
 * with idtype luck and 10 items per page, and item taps do nothing.
 */
package com.eltavo.constellation.ui.fortune;

import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.YunshiCommentAdapter;
import com.eltavo.constellation.constants.PATH;

import java.util.HashMap;

public class CommentListViewFragment extends ListRefreshFragment {

	@Override
	public SimpleBaseAdapter getAdapter() {
		// Reuses the adapter the base class holds after the first call.
		return mAdapter==null?new YunshiCommentAdapter(getActivity()):mAdapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public String getUrl() {
		return PATH.Url_getCommentYunshi;
	}

	@Override
	public HashMap<String, String> getParams(int index) {
		 HashMap<String, String> map = new HashMap<String, String>();
		 map.put("idtype", "luck");
		 // index is the page number from the base class.
		 map.put("pagenum", index + "");
		 map.put("pagesize", "10");
		 return map;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_listrefresh;
	}
}
