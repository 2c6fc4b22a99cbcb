/* Stand-in for cocos2d-x's Cocos2dxJavascriptJavaBridge: no JS engine; the scripts Java asks to run are recorded in SCRIPTS (stubs/, not the real library) */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
	/** 按顺序记下的脚本，供测试读取 */
	public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Always returns 0 here; the real bridge is native and runs the script in its JS engine.
	 */
	public static int evalString(String value) {
		SCRIPTS.add(value);
		return 0;
	}
}
