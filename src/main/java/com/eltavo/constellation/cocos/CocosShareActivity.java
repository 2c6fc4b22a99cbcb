/*
 * Opens the inherited share screen with the content from the "shareParams" extra. When the "type"
 * extra is between 0 and 3, it clicks the matching platform button in code, so sharing starts
 * without the user picking from the panel.
 */
package com.eltavo.constellation.cocos;

import android.os.Bundle;
import android.view.View;

import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.ShareActivity;

/**
 * cocos页面的分享：分享内容与ShareActivity的params相同，平台已在cocos页面选好(type)，
 * 打开后直接分享到该平台；type不在0~3之间时显示分享面板
 */
public class CocosShareActivity extends ShareActivity {

	/** type 0:新浪微博 1:QQ空间 2:微信 3:朋友圈，与CocosActivity.onShare一致 */
	static final int[] PLATFORM_IDS = { R.id.sinaImg, R.id.qqImg, R.id.wechatImg, R.id.friendImg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// CocoUtils.onShare放在shareParams里的内容，交给ShareActivity读取的params
		getIntent().putExtra("params", getIntent().getSerializableExtra("shareParams"));
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("type", -1);
		// Runs only on first creation, so a recreated screen does not share a second time. The
		// default of -1, or any type outside the array, leaves the panel showing.
		if (savedInstanceState == null && type >= 0 && type < PLATFORM_IDS.length) {
			View platform = findViewById(PLATFORM_IDS[type]);
			if (platform != null) {
				platform.performClick();
			}
		}
	}

}
