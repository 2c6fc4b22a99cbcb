package com.eltavo.constellations;

import android.os.Bundle;

import com.eltavo.constellation.WebviewActivity;

/**
 * 百科页：带 url、name 打开，网页由程序的 WebviewActivity 显示
 */
public class Yunshi_RewardActivity extends WebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// WebviewActivity 的标题取自 title
		getIntent().putExtra("title", "百科");
		// The title is set first, replacing any title the caller passed.
		super.onCreate(savedInstanceState);
	}
}
