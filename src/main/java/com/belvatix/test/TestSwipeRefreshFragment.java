/*
 * Supplies ListRefreshFragment with this list's pieces: a TestSwipeRefreshAdapter created once and
 * reused through mAdapter, the ConstantsUtils.kutchp URL, the layout, and per-page request
 * parameters. Item clicks do nothing.
 */
package com.belvatix.test;

import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.R;
import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.fragment.ListRefreshFragment;

import java.util.HashMap;

public class TestSwipeRefreshFragment extends ListRefreshFragment {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public SimpleBaseAdapter<HashMap<String, Object>> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new TestSwipeRefreshAdapter(getActivity());
        }
        return mAdapter;
    }

    @Override
    public String getUrl() {
        return ConstantsUtils.kutchp;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_listrefresh;
    }

    /**
     * Builds the parameters for one page: index 3 sends page "3", with position "home" and rows
     * set to ConstantsUtils.itemCount.
     */
    @Override
    public HashMap<String, String> getParams(final int index) {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("position", "home");
                put("rows", ConstantsUtils.itemCount + "");
                put("page", index + "");
            }
        };
        return map;
    }

}
