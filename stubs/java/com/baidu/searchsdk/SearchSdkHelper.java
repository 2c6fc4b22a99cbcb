/* Stand-in for Baidu search SDK's SearchSdkHelper: no Baidu logo is fetched, the button keeps what its layout gives it (stubs/, not the real SDK) */
package com.baidu.searchsdk;

import android.content.Context;
import android.widget.ImageButton;

public class SearchSdkHelper {

	public SearchSdkHelper(Context context) {
	}

	public ImageButton getLogoButton(ImageButton button, ButtonSize size) {
		return button;
	}
}
