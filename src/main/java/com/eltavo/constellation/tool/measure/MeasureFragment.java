/*
 * Configures BaseViewPagerFragment for the measure tools. It supplies the bottom text and image
 * array resources, result type 0, and the class names of the four measure fragments used as pages.
 */
package com.eltavo.constellation.tool.measure;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.BaseViewPagerFragment;

public class MeasureFragment  extends BaseViewPagerFragment{

	@Override
	public int getPageBottomText() {
		return  R.array.tool_cesuan_text;
	}

	@Override
	public int getPageBottomImg() {
		return R.array.tool_cesuan_imgs;
	}

	@Override
	public int getResultType() {
		return 0;
	}

	@Override
	public String[] getFragmentList2() {
		String[] fragments = {ChengguFragment.class.getName(),BirthdayMeasureFragment.class.getName(),
				NameMeasureFragment.class.getName(),ZhiWenMeasureFragment.class.getName()};
		return fragments;
	}
}
