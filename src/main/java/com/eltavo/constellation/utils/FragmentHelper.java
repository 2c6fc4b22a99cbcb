/*
 * Wraps support-library fragment transactions for an activity's manager and for a fragment's child
 * manager, keying fragments by tag. The default tag is the class's simple name, so a fragment
 * added without an explicit tag can later be found by its class alone. Two classes that share a
 * simple name also share that tag.
 */
package com.eltavo.constellation.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Fragment 的查找、替换、添加、显示/隐藏
 * 没有指定tag时，用Fragment的类名(getSimpleName)作tag，按类查找用的也是它
 */
public class FragmentHelper {

	static String getTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	/******************** Activity 中的 Fragment ********************/

	public static Fragment findFragment(FragmentActivity activity, Class<? extends Fragment> cls) {
		// Only finds fragments added under their simple-name tag, and commit() is asynchronous, so
		// a lookup right after an add can return null until the transaction runs.
		return activity.getSupportFragmentManager().findFragmentByTag(getTag(cls));
	}

	public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction()
				.replace(containerId, fragment, getTag(fragment.getClass())).commit();
	}

	/** 添加并加入回退栈，返回键回到上一个 */
	public static void addFragmentToStack(FragmentActivity activity, int containerId, Fragment fragment) {
		String tag = getTag(fragment.getClass());
		// The same tag names the back-stack entry; a back press or popBackStack reverses this add.
		activity.getSupportFragmentManager().beginTransaction()
				.add(containerId, fragment, tag).addToBackStack(tag).commit();
	}

	public static void popBackStack(FragmentActivity activity) {
		activity.getSupportFragmentManager().popBackStack();
	}

	/******************** 子 Fragment ********************/

	public static Fragment findChildFragment(Fragment parent, Class<? extends Fragment> cls) {
		return parent.getChildFragmentManager().findFragmentByTag(getTag(cls));
	}

	/** 同一个类有多个实例时按tag查找 */
	public static Fragment findChildFragmentByTag(Fragment parent, Class<? extends Fragment> cls, String tag) {
		Fragment fragment = parent.getChildFragmentManager().findFragmentByTag(tag);
		// isInstance is false for null, so a missing tag and a fragment of another class both
		// yield null.
		return cls.isInstance(fragment) ? fragment : null;
	}

	public static void addChildFrament(Fragment parent, int containerId, Fragment fragment) {
		parent.getChildFragmentManager().beginTransaction()
				.add(containerId, fragment, getTag(fragment.getClass())).commit();
	}

	public static void addChildFragmentByTag(Fragment parent, int containerId, Fragment fragment, String tag) {
		// Give each instance a distinct tag when one class appears several times in the same
		// parent, then look it up with findChildFragmentByTag.
		parent.getChildFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
	}

	public static void replaceChildFrament(Fragment parent, int containerId, Fragment fragment) {
		parent.getChildFragmentManager().beginTransaction()
				.replace(containerId, fragment, getTag(fragment.getClass())).commit();
	}

	public static void showChildFragment(Fragment parent, Fragment fragment) {
		parent.getChildFragmentManager().beginTransaction().show(fragment).commit();
	}

	public static void hideChildFragment(Fragment parent, Fragment fragment) {
		parent.getChildFragmentManager().beginTransaction().hide(fragment).commit();
	}
}
