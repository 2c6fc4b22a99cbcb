/*
 * Shared base for tool fragments. It holds the rotate and animate-end callbacks, the fromWhere
 * flag and objectData given by the host, and opens Yunshi_RewardActivity for an encyclopedia
 * entry.
 */
package com.eltavo.constellation.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.eltavo.constellations.Yunshi_RewardActivity;

public class Basefragment extends Fragment {

	public OnRotateCallback mOnRotateCallback;

	public void setRorateCallback(OnRotateCallback onRotateCallback) {
		mOnRotateCallback = onRotateCallback;
	}

	/**
	 * 动画结束回调
	 */

	OnAnimateEndCallback mAnimateEndCallback;

	protected void setOnAnimateEndCallback(OnAnimateEndCallback callback) {
		mAnimateEndCallback = callback;
	}


	// 传过来的标记值
	public int fromWhere;
	// 传过来的数据
	public Object objectData;
	/**
	 * 设置传过来的data值
	 * @param objectData
	 */
	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}

	public void setFromWhere(int fromWhere) {
		this.fromWhere = fromWhere;
	}

	// 百科点击事件
	public void baikeSetClickListener(Activity context, String name) {
		Intent it = new Intent(context, Yunshi_RewardActivity.class);
		if (BaseViewPagerFragment.BaiKeUrlMap != null) {
			if (BaseViewPagerFragment.BaiKeUrlMap.get(name) != null && !BaseViewPagerFragment.BaiKeUrlMap.get(name).equals("")) {
				String url = BaseViewPagerFragment.BaiKeUrlMap.get(name).toString();
				it.putExtra("url", url);
			} else {
				it.putExtra("url", "");
			}
		} else {
			it.putExtra("url", "");
		}
		it.putExtra("name", name);
		startActivity(it);
	}
}
