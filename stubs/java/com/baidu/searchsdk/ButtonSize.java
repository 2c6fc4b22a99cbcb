/* Stand-in for Baidu search SDK's ButtonSize (stubs/, not the real SDK) */
package com.baidu.searchsdk;

public enum ButtonSize {
	SIZE_96
}
