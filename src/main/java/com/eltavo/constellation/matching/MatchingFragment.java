/*
 * Sets up the shared view-pager screen for the matching pages. It supplies the bottom tab text and
 * image arrays, result type 1 and the four page fragment class names in tab order, then swaps the
 * selection-state image once the base setup has run.
 */
package com.eltavo.constellation.matching;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.BaseViewPagerFragment;

public class MatchingFragment extends BaseViewPagerFragment {

    @Override
    public int getPageBottomText() {
        return R.array.peidui_text;
    }

    @Override
    public int getPageBottomImg() {
        return R.array.peidui_imgs;
    }

    @Override
    public int getResultType() {
        return 1;
    }

    @Override
    public String[] getFragmentList2() {
        String[] fragments = {ShengxiaoFragment.class.getName(), XingzuoFragment.class.getName()
                , XingmingFragment.class.getName(), XuexingFragment.class.getName()};
        return fragments;
    }

    @Override
    public void initView() {
        super.initView();
        myLinearLayout.setChoiceStateImage(R.drawable.tools_choice_red_icon_btn);
    }
}
