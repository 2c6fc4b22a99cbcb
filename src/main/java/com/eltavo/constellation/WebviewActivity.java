/*
 * A page that loads the "url" extra into a WebView under a title bar showing the "title" extra,
 * with a back button that finishes the activity. A loading dialog stays up until a page finishes
 * loading. The hardware back key steps through the WebView history before leaving the activity.
 * JavaScript and the app cache are on, and an AppBox object is exposed to page scripts under the
 * name "download".
 */
package com.eltavo.constellation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvatix.utils.view.LoadingDialog;
import com.eltavo.constellation.ui.setting.AppBox;

/**
 * 显示一个webview 容器
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebviewActivity extends Activity {
	WebView webview;
	LoadingDialog loadingview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// A software layer on the root view makes its children, including the WebView, draw
		// without hardware acceleration.
		findViewById(R.id.activity_webview).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		Intent intent = getIntent();
		if (intent != null) { // 正常启动activity
			String title = intent.getStringExtra("title");
			String url = intent.getStringExtra("url");

			TextView backView = (TextView) findViewById(R.id.commont_back);
			TextView titleText = (TextView) findViewById(R.id.commont_title);
			webview = (WebView) findViewById(R.id.webview);
			// The interface is added before loadUrl so the page's scripts can see it from the
			// first load.
			webview.addJavascriptInterface(new AppBox(this), "download");

			loadingview = new LoadingDialog(this);
			loadingview.show();
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			titleText.setText(title);

			WebSettings settings = webview.getSettings();
			// 设置WebView属性，能够执行Javascript脚本
			settings.setJavaScriptEnabled(true);
			// 开启 Application Cache功能
			settings.setAppCacheEnabled(true);
			// The cap is 1024 * 1024 * 8 = 8,388,608 bytes, with the cache stored in the app's
			// private cache directory.
			settings.setAppCacheMaxSize(1024 * 1024 * 8);
			String appCachePath = getCacheDir().getAbsolutePath();
			settings.setAppCachePath(appCachePath);
			settings.setAppCacheEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);

			webview.loadUrl(url);
			// 设置不用系统浏览器打开,直接显示在当前Webview
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The dialog is shown only once, in onCreate, so later navigations finish
					// without any loading indicator.
					if (loadingview != null) loadingview.dismiss();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean isConsumed = false;
		// Back steps through the page history first. For example, after following two links, back
		// is used twice inside the WebView before the activity's own key handling runs.
		if (webview.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			webview.goBack();
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCoder, event);
		}
		return isConsumed;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive the activity's
		// window.
		if (loadingview != null && loadingview.isShowing()) {
			loadingview.dismiss();
		}
		super.onDestroy();
		webview = null;
	}
}
