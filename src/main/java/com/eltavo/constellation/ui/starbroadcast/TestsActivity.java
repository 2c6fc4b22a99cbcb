/*
 * Hosts five test-category fragments in a RadioViewPage, with five tab titles listed in the same
 * order as the fragments. initView finds the page and creates the fragments. initValue relies on
 * those and passes titles, the fragment manager, the fragment list and the change listener to the
 * page before addTab is called. recycle drops every reference the activity holds.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvatix.utils.fragment.BaseFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.BaseActivity;
import com.eltavo.constellation.utils.MobclickUtils;

import java.util.ArrayList;
import java.util.List;

public class TestsActivity extends BaseActivity implements OnChangeListener{
	private String [] tabTitle={"爱情","财富","性格","综合","趣味"};
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentManager fm;
	private BaseFragment fragment1,fragment2,fragment3,fragment4,fragment5;
	private RadioViewPage testPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tests_activity);
		MobclickUtils.onTest(this);
	}
	
	@Override
	public void initView() {
		testPage=(RadioViewPage) findViewById(R.id.testPage);
		fm=getSupportFragmentManager();
		fragment1 = new LoveTestFragment();
		fragment2 = new FortuneTestFragment();
		fragment3 = new PersonalityTestFragment();
		fragment4 = new SynthesisTestFragment();
		fragment5 = new EnjoymentTestFragment();
	}

	@Override
	public void initValue() {
		setActivityTitle("测试");
		testPage.setTabTitle(tabTitle);
		testPage.setManager(fm);
		// The add order matches tabTitle, so the fourth entry is SynthesisTestFragment, which
		// loads category "97", the id TestsFragment uses for its zonghe button.
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		fragments.add(fragment5);
		testPage.setFragments(fragments);
		testPage.setOnChangeListener(this);
		testPage.addTab(this);
	}

	@Override
	public void onChangeListener(int position) {
		
	}

	@Override
	public void recycle() {
		fm=null;
		// The null check guards against a second recycle call, because fragments is set to null
		// right after.
		if(fragments!=null){
			fragments.clear();
		}
		fragments=null;
		fragment1=null;
		fragment2=null;
		fragment3=null;
		fragment4=null;
		fragment5=null;
		tabTitle=null;
		testPage=null;
	}
}
