/*
 * Lets child fragments ask their page to flip and pass data along.
 */
package com.eltavo.constellation.tools;

public interface OnRotateCallback{
	
	/**
	 * 按显示类型翻转切换fragment
	 **/
	void rorateCallback(int showType);
	
	
	/**
	 * 设置要传给fragment的数据及来源
	 **/
	void setUrl(Object data, int fromWhere);
}
