/*
 * A paged list of "trueword" articles. ListRefreshFragment is given the layout, endpoint, per-page
 * parameters and adapter, and does the loading. Tapping a row opens its detail screen by the row's
 * "cid" and "idtype".
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.BroadFateAndTwLIstAdapter;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.MobclickUtils;

import java.util.HashMap;

public class TrueWordFragment extends ListRefreshFragment
{

    private BroadFateAndTwLIstAdapter trueWordLIstAdapter;

    @Override
    public int getLayoutId () {
        return R.layout.featured_fragment;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        MobclickUtils.onZhenxinhua(getActivity());
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A failed cast or a null item lands in the catch, which shows a failure tip. A
            // missing key becomes the text "null" through String.valueOf.
            HashMap<String, Object> map = (HashMap<String, Object>) mAdapter.getItem(position);
            UIHepler.goDetailsActivity(getActivity(),String.valueOf(map.get("cid")),String.valueOf(map.get("idtype")));
            
        } catch (Exception e) {
            TipUtils.ShowText(getActivity(),"操作失败...");
            Lg.e(e.toString());
        }
    }

    @Override
    public SimpleBaseAdapter<?> getAdapter ()
    {
        // Hands the base class the BroadFateAndTwLIstAdapter that holds the article rows.
        return trueWordLIstAdapter == null ? new BroadFateAndTwLIstAdapter(getActivity()) : mAdapter;
    }

    @Override
    public String getUrl ()
    {
        return PATH.Url_ARTICLE;
    }

    @Override
    protected void initHeaderFooterView(LayoutInflater inflater) {
        super.initHeaderFooterView(inflater);
    }
    
    @Override
    public HashMap<String, String> getParams (final int pageindex)
    {
        // The anonymous HashMap subclass fills itself in its initializer. pageindex must be final
        // to be read there. Page 3 sends pagesize "10" and pagenum "3".
        return new HashMap<String, String>() {{
            put("idtype", "trueword");
            put("pagesize", "10");
            put("pagenum", pageindex+"");
        }};
    }
}
