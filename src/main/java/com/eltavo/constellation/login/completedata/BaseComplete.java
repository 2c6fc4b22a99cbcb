/*
 * One page of the profile-completion wizard, built as a Fragment. onCreateView inflates
 * getLayoutID() into root and then calls initView, so subclasses can look up views through root
 * there. The host provides the rest: the activity is taken in onAttach, the map arrives through
 * setUserMap, and the page listener through a package-private setter.
 */
package com.eltavo.constellation.login.completedata;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 完善资料向导的一页：布局由 getLayoutID() 给出，initView() 中取控件；
 * 各页把填的资料放进共用的 userMap，点“下一步”时通过 mIScrollPageListener 翻页
 */
public abstract class BaseComplete extends Fragment {
	protected Activity activity;
	protected View root;
	protected HashMap<String, String> userMap;
	protected IScrollPageListener mIScrollPageListener;

	/** 本页的布局 */
	public abstract int getLayoutID();

	/** 取控件、设监听 */
	public abstract void initView();

	/**
	 * Stores the caller's map reference, not a copy, so each page writes straight into the map it
	 * was given.
	 */
	public void setUserMap(HashMap<String, String> userMap) {
		this.userMap = userMap;
	}

	/**
	 * Package-private, so only classes in this package can attach the page-turn listener.
	 */
	void setOnIScrollPageListener(IScrollPageListener listener) {
		this.mIScrollPageListener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(getLayoutID(), container, false);
		initView();
		return root;
	}
}
