/*
 * Hosts four child fragments behind a row of bottom image buttons and shows one at a time in the
 * fortune_container view. initViews binds the buttons, builds the child list through
 * initChildFragment and displays the tab chosen by currentFragmentItem. onClick then swaps the
 * highlighted icon and calls showFragment, which hides every added child before showing or adding
 * the chosen one. The selected index is saved in onSaveInstanceState and read back in
 * onCreateView, so the same tab returns after the fragment is recreated.
 */
package com.eltavo.constellation.ui.fortune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.widget.slidemenu.ContentFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

public class FortuneFragment extends ContentFragment implements View.OnClickListener {
    /** 运势 */
    private BaseFragment subFortuneFragment;
    private BaseFragment subBibleFragment;
    /**
     * These two are separate instances of SubSpecilistFragment, told apart by the tag suffix 1 or
     * 2 and by a type argument of 0 or 1.
     */
    private BaseFragment subExpertFragment;
    private BaseFragment subZodiacFragment;
    ImageView ivYunshi;
    ImageView iv_bible;
    ImageView iv_zodiac;
    ImageView iv_expert;
    
    /**
     * Holds the four children in tab order; showFragment walks it to hide whatever is currently
     * added.
     */
    private List<BaseFragment> fragmentList;
    
    /**
     * Icon of the tab now shown; onClick compares against it so that a tap on the active tab is
     * ignored.
     */
    private View currentBottomView;
    private View contentView;

    /**
     * Selected tab index from 0 to 3, matching the order of the icons and of fragmentList; any
     * other value shows no child.
     */
    private int currentFragmentItem = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_yunshi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The key must match the one written in onSaveInstanceState, spelling included; with no
        // saved state the field keeps its default of 0, the first tab.
        if (savedInstanceState != null) {
            // 从意外销毁重启时取出之前碎片状态保存的数据
            currentFragmentItem = savedInstanceState.getInt("fortuneFragemntItem");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews(View root) {
    	// Kept so getBottomLayout can search the inflated view later; getBottomLayout works only
    	// after this assignment.
    	contentView = root;
        ivYunshi = (ImageView) root
    			.findViewById(R.id.iv_bottom_yunshi);
    	iv_bible = (ImageView) root
    			.findViewById(R.id.iv_bible);
    	iv_expert = (ImageView) root
    			.findViewById(R.id.iv_expert);
    	iv_zodiac = (ImageView) root.findViewById(R.id.iv_zodiac);
    	
    	ivYunshi.setOnClickListener(this);
    	iv_bible.setOnClickListener(this);
    	iv_expert.setOnClickListener(this);
    	iv_zodiac.setOnClickListener(this);
        // The children must exist before showCurrentFragment runs, because it passes them to
        // showFragment.
        initChildFragment();
        showCurrentFragment();
        
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	fragmentList = null;
    	subFortuneFragment = null;
    	subBibleFragment = null;
    	subExpertFragment = null;
    	subZodiacFragment = null;
    }

    /**
     * 加载子碎片
     */
    private void initChildFragment() {
    	if (fragmentList == null) {
			fragmentList = new ArrayList<BaseFragment>();
		}
        // A child already attached, such as one restored after recreation, is reused so a second
        // copy is not added to the container; a new instance is made only when none is found.
        subFortuneFragment = (BaseFragment) FragmentHelper.findChildFragment(this, SubFortuneFragment2.class);
        if (subFortuneFragment == null) {
            subFortuneFragment = new SubFortuneFragment2();
        }
        subBibleFragment = (BaseFragment) FragmentHelper.findChildFragment(this, SubBibleFragment.class);
        if (subBibleFragment == null) {
            subBibleFragment = new SubBibleFragment();
        }
        // Both specialist children share one class, so they are looked up by tag, the class simple
        // name plus 1 or 2, which are the same tags showFragment adds them under.
        subExpertFragment = (BaseFragment) FragmentHelper.findChildFragmentByTag(this, SubSpecilistFragment.class,
        		SubSpecilistFragment.class.getSimpleName() + "1");
        if (subExpertFragment == null) {
        	subExpertFragment = new SubSpecilistFragment();
        	Bundle expertBundle = new Bundle();
        	// type 0 here and 1 for the zodiac child tell the two instances apart; arguments are
        	// set only on new instances, since a found one keeps its own.
        	expertBundle.putInt("type", 0);
        	subExpertFragment.setArguments(expertBundle);
        }
        subZodiacFragment = (BaseFragment) FragmentHelper.findChildFragmentByTag(this, SubSpecilistFragment.class,
        		SubSpecilistFragment.class.getSimpleName() + "2");
        if (subZodiacFragment == null) {
        	subZodiacFragment = new SubSpecilistFragment();
        	Bundle zodiacBundle = new Bundle();
        	zodiacBundle.putInt("type", 1);
        	subZodiacFragment.setArguments(zodiacBundle);
        }
        
        // Order here must match the tab indices 0 to 3 used by showCurrentFragment and onClick.
        fragmentList.add(subFortuneFragment);
        fragmentList.add(subBibleFragment);
        fragmentList.add(subExpertFragment);
        fragmentList.add(subZodiacFragment);
    }

    /**
     * 显示当前的碎片
     */
    private void showCurrentFragment() {
        // 显示子fragment
        if (currentFragmentItem == 0) {
        	// Only the selected icon gets its active image here; onClick is where the other three
        	// are switched to their grey images.
        	currentBottomView = ivYunshi;
        	ivYunshi.setImageResource(R.drawable.fortune_graph_img);
            showFragment(subFortuneFragment, null);
        } else if (currentFragmentItem == 1) {
        	currentBottomView = iv_bible;
        	iv_bible.setImageResource(R.drawable.fortune_book_img);
            showFragment(subBibleFragment, null);
        } else if (currentFragmentItem == 2) {
        	currentBottomView = iv_expert;
        	iv_expert.setImageResource(R.drawable.fortune_specialist_img);
            // Tag suffix 1 matches the lookup in initChildFragment, so after recreation this child
            // is found again instead of duplicated.
            showFragment(subExpertFragment, SubSpecilistFragment.class.getSimpleName() + "1");
        } else if (currentFragmentItem == 3) {
        	currentBottomView = iv_zodiac;
        	iv_zodiac.setImageResource(R.drawable.fortune_zodiac_img);
            showFragment(subZodiacFragment, SubSpecilistFragment.class.getSimpleName() + "2");
        }
    }

    /**
     * 显示给定的子碎片
     * 
     * @param fragment
     */
    private void showFragment(BaseFragment fragment, String tag) {
    	// 隐藏上一个显示的子fragment
    	for (Fragment item : fragmentList) {
    		// Only added fragments can be hidden; a child never shown is not yet in the container.
    		if (item.isAdded()) {
    			FragmentHelper.hideChildFragment(this, item);
			}
		}
    	
    	// An added child is shown again with its state kept; otherwise it is added to
    	// fortune_container, under the tag when one is given. Example: the first zodiac tap adds
    	// subZodiacFragment with tag SubSpecilistFragment2, and later taps only show it.
    	if (fragment.isAdded()) {
    		FragmentHelper.showChildFragment(this, fragment);
		} else {
			// A null tag and an empty tag both take the untagged path.
			if (TextUtils.isEmpty(tag)) {
				FragmentHelper.addChildFrament(this, R.id.fortune_container, fragment);
			} else {
				FragmentHelper.addChildFragmentByTag(this, R.id.fortune_container, fragment, tag);
			}
		}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected tab under the key onCreateView reads when the fragment is recreated.
        super.onSaveInstanceState(outState);
        // 状态保存工作
        outState.putInt("fortuneFragemntItem", currentFragmentItem);
    }

    @Override
    public void onClick(View v) {
    	// A tap on the tab already shown does nothing, so its fragment is not hidden and shown
    	// again.
    	if (currentBottomView != v) {
    		currentBottomView = v;
    		// All four icons are greyed first, then the matching case restores the tapped one's
    		// active image.
    		ivYunshi.setImageResource(R.drawable.fortune_graphgrey_img);
    		iv_bible.setImageResource(R.drawable.fortune_bookgrey_img);
    		iv_expert.setImageResource(R.drawable.fortune_specialistgrey_img);
    		iv_zodiac.setImageResource(R.drawable.fortune_zodiacgrey_img);
    		// Each case sets the index saved in onSaveInstanceState, highlights its icon and shows
    		// its child.
    		switch (v.getId()) {
			case R.id.iv_bottom_yunshi:
				currentFragmentItem = 0;
				ivYunshi.setImageResource(R.drawable.fortune_graph_img);
	    		showFragment(subFortuneFragment, null);
				break;
				
			case R.id.iv_bible:
				currentFragmentItem = 1;
				iv_bible.setImageResource(R.drawable.fortune_book_img);
	    		showFragment(subBibleFragment, null);
				break;
				
			case R.id.iv_expert:
				currentFragmentItem = 2;
				iv_expert.setImageResource(R.drawable.fortune_specialist_img);
	    		showFragment(subExpertFragment, SubSpecilistFragment.class.getSimpleName() + "1");
				break;
				
			case R.id.iv_zodiac:
				currentFragmentItem = 3;
				iv_zodiac.setImageResource(R.drawable.fortune_zodiac_img);
	    		showFragment(subZodiacFragment, SubSpecilistFragment.class.getSimpleName() + "2");
				break;

			default:
				break;
			}
		}
    }
    
    /**
     * 返回底部的frameLayout
     */
    public FrameLayout getBottomLayout() {
    	// contentView is set only in initViews, so this needs the view to be built; the lookup of
    	// root_fortune_bottom_fl runs again on each call.
    	FrameLayout rootBottomLayout = (FrameLayout) contentView.findViewById(R.id.root_fortune_bottom_fl);
    	return rootBottomLayout;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results go only to the fortune child, whatever the request code; the other three
    	// children never receive them here.
    	subFortuneFragment.onActivityResult(requestCode, resultCode, data);
    	
    }
}
