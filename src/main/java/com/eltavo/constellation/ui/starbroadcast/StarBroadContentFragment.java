/*
 * Builds the same seven broadcast tabs on BaseViewPagerFragment: onSetupTabAdapter registers each
 * page class under its title, and onViewCreated adds a fade between pages. When the host is Home,
 * it also sets the sliding menu's touch mode on create.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvatix.utils.adapter.ViewPageFragmentAdapter;
import com.belvatix.utils.fragment.BaseViewPagerFragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.ui.home.Home;

/***
 * 星播fragment
 */

public class StarBroadContentFragment extends BaseViewPagerFragment {
    /**
     * The order here must match the fragment classes passed in onSetupTabAdapter.
     */
    private String[] tabTitle = {"精选", "微星座", "真心话", "命理", "测试", "活动", "投票"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check keeps the cast from failing under any other host activity.
        if (getActivity() instanceof Home) {
            ((Home) getActivity()).getSlidingMenu().setTouchModeAbove(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The alpha follows 1 - |position| inside (-1, 1) and is MIN_ALPHA outside: a position of
        // -0.25 gives 0.75, and a page fully off screen is invisible.
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            public static final float MIN_ALPHA = 0f;

            @Override
            public void transformPage(View page, float position) {
                // Logs on every transform call, so it fires repeatedly during each swipe.
                Lg.e("======  transformPage  position:" + position);

                if (position <= -1.0F || position >= 1.0F) {
                    page.setAlpha(MIN_ALPHA);
                } else if (position == 0.0F) {
                    page.setAlpha(1.0F);
                } else {
                    // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                    page.setAlpha(1.0F - Math.abs(position));
                }
            }

        });
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Each tab passes its title as both of the first two arguments and null as the last.
        adapter.addTab(tabTitle[0], tabTitle[0], FeaturedFragment.class, null);
        adapter.addTab(tabTitle[1], tabTitle[1], ArticleFragment.class, null);
        adapter.addTab(tabTitle[2], tabTitle[2], TrueWordFragment.class, null);
        adapter.addTab(tabTitle[3], tabTitle[3], FateFragment.class, null);
        adapter.addTab(tabTitle[4], tabTitle[4], TestsFragment.class, null);
        adapter.addTab(tabTitle[5], tabTitle[5], EventListFragment.class, null);
        adapter.addTab(tabTitle[6], tabTitle[6], VoteListFragment.class, null);
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(View view) {

    }

}
