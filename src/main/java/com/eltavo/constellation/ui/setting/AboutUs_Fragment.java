/*
 * Shows the about screen as a fragment inside the settings activity: it supplies its layout, sets
 * the header title, and removes itself from the fragment back stack when the header menu area is
 * tapped.
 */
package com.eltavo.constellation.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.fragment.BaseFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.FragmentHelper;

/*****
 * 关于我们  AboutUs_Fragment
 */
public class AboutUs_Fragment extends BaseFragment {

	@Override
	public int getLayoutId() {
		return R.layout.about_us;
	}

	@Override
	public void initViews(View rootView) {
		TextView title = (TextView)rootView.findViewById(R.id.commont_menu_title);
		title.setText("关于我们");
		
		rootView.findViewById(R.id.commont_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentHelper.popBackStack(getActivity());
			}
		});
	}

}
