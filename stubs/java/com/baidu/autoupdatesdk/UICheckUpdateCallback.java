/* Stand-in for Baidu auto-update's UICheckUpdateCallback (stubs/, not the real SDK) */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

	void onCheckComplete();
}
