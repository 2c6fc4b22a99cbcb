/* Stand-in for Baidu search SDK's SearchSdkHelper: no Baidu logo is fetched, the button keeps what its layout gives it;
 * a tap on it opens Baidu's mobile search in the browser, as the SDK's logo button does (stubs/, not the real SDK) */
package com.baidu.searchsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

public class SearchSdkHelper {

	public SearchSdkHelper(Context context) {
	}

	public ImageButton getLogoButton(ImageButton button, ButtonSize size) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.baidu.com/")));
			}
		});
		return button;
	}
}
