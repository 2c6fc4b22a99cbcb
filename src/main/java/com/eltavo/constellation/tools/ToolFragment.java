/*
 * Supplies a layout to BaseFragment and binds nothing in initViews, so the screen shows only its
 * static layout.
 */
package com.eltavo.constellation.tools;

import android.view.View;

import com.belvatix.utils.fragment.BaseFragment;
import com.eltavo.constellation.R;

public class ToolFragment extends BaseFragment {


	@Override
	public void initViews(View root) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_yunshi;
	}
}
