/*
 * Callback a step page uses to ask its host to show the next page.
 */
package com.eltavo.constellation.login.completedata;

interface IScrollPageListener {
	/**
	 * 下一页
	 */
	void scrollNextPage();
}
