/*
 * Hosts the broadcast section as seven tabs: a horizontally scrolling row of text columns and a
 * ViewPager with one fragment per column in the same order. A tap on a column selects it and moves
 * the pager. A page change calls selectTab, which centres that column in the row and marks it
 * selected. Only page 1 shows the add image, which opens that page's dialog, and on first start it
 * also shows a guide overlay there. The message badge is registered in initViews and unregistered
 * in onDestroyView.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.widget.slidemenu.ContentFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;

/**
 * 星播
 */
public class StarBroadCastFragment extends ContentFragment implements View.OnClickListener {
	private ImageView menuImg;
	private View guildView;
	/**
	 * First-start flag; tapping the guide clears it in memory so the guide is not shown again on
	 * later visits to page 1.
	 */
	boolean isFirst ;
	/** 栏目导航 */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private LinearLayout ll_more_columns;
	private RelativeLayout rl_column;
	private ViewPager mViewPager;
	private ImageView shade_left;
	private ImageView shade_right;
	private ImageView addStarImg;
	private ImageView messageImg;
	private TextView message_num;
	
	/**
	 * Index i here must match page i added in initFragment, because a column's index is used as
	 * the pager item.
	 */
	private String[] tabTitle = {"精选", "微星座", "真心话", "命理", "测试", "活动", "投票"};
	/**
	 * Read only while the columns are built, so column 0 starts selected.
	 */
	private int columnSelectIndex = 0;
	/**
	 * Screen width in pixels, used by selectTab to centre a column.
	 */
	private int mScreenWidth = 0;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
 
	private Fragment articleFragment;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_star_broadcast;
	}


	/**
	 * 初始化Views
	 *
	 * @param view
	 */
	@Override
	public void initViews(View view) {
		Home.slidingMenu.setTouchModeAbove(0);
		this.mScreenWidth = DeviceUtils.getScreenWidth(getActivity());
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)view.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) view.findViewById(R.id.rl_column);
		mViewPager = (ViewPager)view.findViewById(R.id.mViewPager);
		shade_left = (ImageView) view.findViewById(R.id.shade_left);
		shade_right = (ImageView) view.findViewById(R.id.shade_right);
		menuImg = (ImageView) view.findViewById(R.id.broadCast_sub_menu);
		addStarImg = (ImageView) view.findViewById(R.id.addStarImg);
		messageImg = (ImageView) view.findViewById(R.id.messageImg);
		message_num = (TextView) view.findViewById(R.id.message_num);
		addStarImg.setVisibility(View.GONE);
		// The guide view is looked up only on first start; otherwise guildView stays null, which
		// pageListener checks.
		isFirst = UserUtils.isFirst(getActivity(), UserUtils.FirstStart.CommonConstellation);
		if (isFirst) {
			guildView = view.findViewById(R.id.guide_view);
			guildView.setOnClickListener(this);
		}
        MessageNotifytion.registerMessageNotify(message_num, messageImg);
        MessageNotifytion.getInstance().clickMessageIV(getActivity());
		bindClickEvent();
		setChangelView();
	}

	// 绑定监听
	private void bindClickEvent() {
		menuImg.setOnClickListener(this);
		addStarImg.setOnClickListener(this);
	}


	/** 设置tab装载页内容 */
	private void setChangelView() {
		// Builds the columns first, so the row exists before pager callbacks call selectTab on it.
		initTabColumn();
		initFragment();
	}


	
	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// Cleared first so that building again does not add duplicate pages.
		fragments.clear();
		Fragment featuredFragment = new FeaturedFragment();

        // Kept in a field because the add image's click casts it and calls showAddStarDialog.
        articleFragment = new ArticleFragment();

		Fragment trueWordFragment = new TrueWordFragment();
		Fragment fateFragment = new FateFragment();
		Fragment  testsFragment = new TestsFragment();
		Fragment  eventListFragment = new EventListFragment();
		Fragment  voteListFragment = new VoteListFragment();

		// The order of these adds sets the page indexes that the columns refer to.
		fragments.add(featuredFragment);
		fragments.add(articleFragment);
		fragments.add(trueWordFragment);
		fragments.add(fateFragment);
		fragments.add(testsFragment);
		fragments.add(eventListFragment);
		fragments.add(voteListFragment);

		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/** 初始化Column栏目项 */
	private void initTabColumn() {
		// Removes old columns so that rebuilding does not duplicate them.
		mRadioGroup_content.removeAllViews();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
		for(int i = 0; i < tabTitle.length; i ++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first column gets 5dp on the left and the rest 10dp; every column except the
			// last also gets 10dp on the right, so adjacent columns sit 20dp apart.
			if(i == 0){
				params.leftMargin = DeviceUtils.dip2px(getActivity(), 5);
			}else{
				params.leftMargin = DeviceUtils.dip2px(getActivity(), 10);
			}
            if (i == tabTitle.length - 1) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = DeviceUtils.dip2px(getActivity(), 10);
            }


			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setId(i);
			columnTextView.setText(tabTitle[i]);

			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if(columnSelectIndex == i){
				columnTextView.setSelected(true);
			}
			// Walks every column, selects only the tapped one and moves the pager to its index; a
			// real page change then fires onPageSelected.
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for(int i = 0;i < mRadioGroup_content.getChildCount();i++){
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else{
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i ,params);
		}
	}

	/** 选择的Column里面的Tab */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		// 将选中的Tab滚动到屏幕中间
		if (0 < mRadioGroup_content.getChildCount()) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k  = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		//判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.broadCast_sub_menu:
			//打开侧滑
			((Home)getActivity()).toggle();
			break;
		case R.id.addStarImg:
			((ArticleFragment)articleFragment).showAddStarDialog();
			break;
		case R.id.guide_view:
			isFirst = false;
			guildView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**头部按钮选中监听*/
	public ViewPager.OnPageChangeListener pageListener= new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			if (position == 0) {
				addStarImg.setVisibility(View.GONE);
			}else if(1 == position){
				if (isFirst&&guildView!=null) {
					guildView.setVisibility(View.VISIBLE);
				}
				addStarImg.setVisibility(View.VISIBLE);
			}else{
				addStarImg.setVisibility(View.GONE);
			}
			selectTab(position);
		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Pairs with the registration in initViews so the badge views are released with this view.
        MessageNotifytion.unregisterMessageNotify(message_num, messageImg);
	}
}
