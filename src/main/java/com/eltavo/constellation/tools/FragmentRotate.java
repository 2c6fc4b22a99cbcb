/*
 * Flips a container around its vertical axis to switch between two stacked fragment containers.
 * commit starts the first half-turn from 0 to 90 degrees. When it ends, RotateAnimatorListener
 * posts a swap of the two containers' visibility and starts the second half from -90 to 0 degrees.
 * MyAnimatorListener then clears the static animating flag and posts the shown fragment's
 * animateEnd callback. Because the flag is static, only one flip runs at a time across all
 * instances, and any commit made during a flip is ignored.
 */
package com.eltavo.constellation.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class FragmentRotate {
	
	/**
	 * Duration in milliseconds of each half-turn, so a full flip takes 1000 ms.
	 */
	final long TIME = 500;
	
	public static final int SHOW_RESULT = 1; //显示第二个fragment
	public static final int SHOW_FONT = 2; //显示第一个fragment
	
	int Show; // 记录显示不同fragment的标志位
	
	
	private View view1, view2; //fragment的容器
	private View view; //fragment的容器，带翻转效果
	int containerId;
	Basefragment firstFragment; //要旋转显示的fragment
	Basefragment secondFragment;
	FragmentTransaction transaction;
	boolean firstInstanceofsecond ;
	/**
	 * Static, so a flip started by one Pagefragment blocks commit on every other instance until
	 * MyAnimatorListener clears it at the end of the second half.
	 */
	static boolean animating; //标志是否正在翻转动画
	
	/**
	 * The casts throw ClassCastException for fragments that are not Basefragment; view is what
	 * rotates, view1 holds the first fragment and view2 the second.
	 */
	public FragmentRotate(View view, View view1, View view2, Fragment firstfragment, Fragment secondfragment){
		this.firstFragment = (Basefragment)firstfragment;
		this.secondFragment = (Basefragment)secondfragment;
		this.view1 = view1;
		this.view2 = view2;
		this.view = view;
	}
	
	public void commit(int Show){
		
		this.Show = Show;
		firstInstanceofsecond = firstFragment == secondFragment;
		
		// Show values other than the two constants do nothing, and a null view or a flip in
		// progress also makes commit a no-op.
		switch (Show) {
		case SHOW_RESULT: //判断需要显示哪个fragment
			if(view != null && !animating){
				animating = true; //标志正在翻转动画
				// At 90 degrees the container is edge-on and its content cannot be seen, so the
				// visibility swap done after this half is not visible.
				ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0, 90);
				// 添加动画监听
				animator.setDuration(TIME).start();
				// The listener is given the fragment being hidden, so its currentViewGoneCallback
				// fires at the edge-on moment.
				animator.addListener(new RotateAnimatorListener(firstFragment, SHOW_RESULT));
			}
			break;
		case SHOW_FONT:
			if(view != null && !animating){
				animating = true;
				ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0, 90);
				// 添加动画监听
				animator.setDuration(TIME).start();
				// For SHOW_FONT the second fragment is the one being hidden.
				animator.addListener(new RotateAnimatorListener(secondFragment, SHOW_FONT));
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Ends the second half-turn; f is the fragment that has just turned into view.
	 */
	class MyAnimatorListener implements Animator.AnimatorListener {

	
		Basefragment f;
		
		public MyAnimatorListener (Basefragment f) {
			this.f = f;
		}
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Clearing the flag here, rather than after the first half, keeps animating true
			// across both halves.
			animating = false;
			if(f != null && f.mAnimateEndCallback != null){
				view.post(new Runnable(){
					@Override
					public void run() {
						f.mAnimateEndCallback.animateEnd();
					}});
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
	}
	class RotateAnimatorListener implements Animator.AnimatorListener {
		Basefragment f;
		int Show; 
		public RotateAnimatorListener(Basefragment f, int Show){
			this.f = f;
			this.Show = Show;
		}
		@Override
		public void onAnimationStart(Animator animation) {
			
		}

		@Override
		public void onAnimationEnd(Animator animation) { //翻转动画跑完
			// Uses the Show captured at construction, not the outer field, so the direction is
			// fixed when the flip starts.
			if(Show == SHOW_RESULT){
				view.post(new Runnable(){
					@Override
					public void run() {
						if (f.mAnimateEndCallback != null) {
							f.mAnimateEndCallback.currentViewGoneCallback();
						}
						// SHOW_RESULT hides the first container and shows the second; SHOW_FONT
						// below does the reverse.
						view1.setVisibility(View.GONE);
						view2.setVisibility(View.VISIBLE);
						// 给第二个view设置正翻转
						ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", -90, 0);
						// 添加动画监听
						animator.setDuration(TIME).start();
						// Starting from -90 turns the new side in from the opposite edge, so the
						// whole flip reads as one continuous turn.
						animator.addListener(new MyAnimatorListener(secondFragment));
					}
				});
			}
			else if(Show == SHOW_FONT){
				view.post(new Runnable(){
					@Override
					public void run() {
						if (f.mAnimateEndCallback != null) {
							f.mAnimateEndCallback.currentViewGoneCallback();
						}
						view1.setVisibility(View.VISIBLE);
						view2.setVisibility(View.GONE);
						// 给第一个view设置翻转动画
						ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", -90, 0);
						// 添加动画监听
						animator.setDuration(TIME).start();
						animator.addListener(new MyAnimatorListener(firstFragment));
					}
				});
			}
		}
	
		@Override
		public void onAnimationCancel(Animator animation) {
			
		}
	
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
	}


}
