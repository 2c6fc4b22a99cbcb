package com.eltavo.constellation.login;

import android.support.v4.app.Fragment;

import java.util.Stack;

/**
 * 记录打开关系的 Fragment：leftNode 是打开它的 Fragment 的 tag，rightNode 是它打开的各 Fragment 的 tag
 * （由 FragmentManagerHelper 维护）
 */
public abstract class AbstractBaseFragment extends Fragment {
	public String leftNode;
	/**
	 * A stack, so the most recently opened child tag is on top.
	 */
	public Stack<String> rightNode = new Stack<String>();
}
