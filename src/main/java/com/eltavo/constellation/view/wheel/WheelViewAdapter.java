package com.eltavo.constellation.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 拖轮适配器的接口
 *
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取拖轮中指定项目的副件视图
	 *
	 * @param index 拖轮项目索引
	 * @param cachedView 缓存中项目视图（如果有），如果没有的话为空白
	 * @param parent 可选的一套视图的父视图
	 * @return 拖轮中项目的视图
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取在拖轮中含有的可用项目数量
	 *
	 * @return 拖轮中项目数量
	 */
	public int getItemsCount();
	
	/**
	 * 获取拖轮的空白项目视图
	 *
	 * @param cachedView 缓存中项目视图（如果有），如果没有的话为空白
	 * @param parent 可选的一套视图的父视图
	 * @return 空白项目视图
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * 注册一个被用来观察适配器状态的观察对象
	 *
	 * @param observer 新的dataSetObserver观察器
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 取消之前已注册的观察器
	 *
	 * @param observer 之前已注册过的dataSetObserver观察对象
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
