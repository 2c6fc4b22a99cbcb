/*
 * Keeps navigation bookkeeping for one AbstractBaseFragment, the node. Each fragment the helper
 * adds or replaces has its class name pushed onto the node's rightNode. The child's leftNode is
 * set to the node's class name, which links parent and child by fragment tag. Every transaction is
 * returned uncommitted, so the caller must commit it. clearChildFragment reverses this
 * bookkeeping: it unlinks the node from its parent and removes every child still recorded.
 */
package com.eltavo.constellation.login;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentManagerHelper {
	FragmentManager mFragmentManager;
	private AbstractBaseFragment mChildFragment;
	private  AbstractBaseFragment nodeFragment;
	FragmentActivity context;

	/**
	 * The fragment must already be attached, because getActivity() is null before attach and the
	 * next line would then throw a NullPointerException.
	 */
	public FragmentManagerHelper(AbstractBaseFragment fragment) {
		context=fragment.getActivity();
		nodeFragment = fragment;
		this.mFragmentManager = context.getSupportFragmentManager();
	}

	public FragmentTransaction addFragment(int layoutID,
			AbstractBaseFragment fragment) {
		 FragmentTransaction mTransaction = mFragmentManager
				.beginTransaction();
		 nodeFragment.rightNode.push(fragment.getClass().getName()+""); 
	     fragment.leftNode=nodeFragment.getClass().getName();
		// The class name is the tag, so clearChildFragment can find the fragment again with
		// findFragmentByTag. Two instances of one class share the same tag.
		mTransaction.add(layoutID,fragment,fragment.getClass().getName());
		return mTransaction;
	}


	public FragmentTransaction replaceFragment(int layoutID,
			AbstractBaseFragment fragment) {
		 FragmentTransaction mTransaction = mFragmentManager
				.beginTransaction();
		  nodeFragment.rightNode.push(fragment.getClass().getName()+"");  
		  fragment.leftNode=nodeFragment.getClass().getName();
		mTransaction.replace(layoutID,fragment,fragment.getClass().getName());
		return mTransaction;
	}

	public FragmentTransaction removeFragment(AbstractBaseFragment fragment) {
		 FragmentTransaction mTransaction = mFragmentManager
				.beginTransaction();
		  nodeFragment.rightNode.remove(fragment.getClass().getName()+"");   
		mTransaction.remove(fragment);
		return mTransaction;
	}

	public void clearChildFragment(){
		 // leftNode is the parent's class name, written when the parent's helper added or replaced
		 // this node.
		 AbstractBaseFragment leftFragment = (AbstractBaseFragment) mFragmentManager
			.findFragmentByTag(nodeFragment.leftNode);
		 if(leftFragment!=null){
			 leftFragment.rightNode.remove(nodeFragment.getClass().getName()+""); 
		 }
		// Each popped tag is removed in its own transaction, committed at once. Tags whose
		// fragment is no longer in the manager are dropped, and the loop stops once rightNode is
		// empty.
		while( !nodeFragment.rightNode.isEmpty() ){
		mChildFragment = (AbstractBaseFragment) mFragmentManager
				.findFragmentByTag(nodeFragment.rightNode.pop());
		if(mChildFragment!=null){
		 FragmentTransaction mTransaction = mFragmentManager .beginTransaction();
		 mTransaction.remove(mChildFragment).commit();
		 
		}
		}
	}
}
