/*
 * Gives fragments a shared image loader, display options that use a placeholder drawable, and a
 * looping float animation for a view. onAttach fills the loader and options from the attaching
 * activity and the ImageLoader singleton, so it must run before either is used. loadAnimation
 * moves a view down by picwidth - paddscreen over Time, moves it back up in half that time, and
 * restarts the sequence whenever it ends.
 */
package com.eltavo.constellations.ui.secondary;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.RoundImage;

public class BaseCeshiFragment extends Fragment {
	FragmentActivity context;
	/** ImageLoader控件 */
	ImageLoader imageLoader;
	/** Options控件 */
	DisplayImageOptions options;
	//动画
	AnimatorSet set;

	TranslateAnimation animation;
	TranslateAnimation animation2;

	// 单次动画时间
	private long Time = 5 * 1000;

	int tempX = 10;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the host is a support FragmentActivity; any other Activity throws
		// ClassCastException here.
		this.context = (FragmentActivity) activity;
		imageLoader = ImageLoader.getInstance();
		options = RoundImage.getOptions(R.drawable.test_bg_img);
	}


	/**
	 * 图片上下飘动画，结束后重新开始
	 */
	public void loadAnimation(final View mImageView2, int picwidth, int paddscreen) {
		// Example: with picwidth 800 and paddscreen 200, the view drops 600 px over 5000 ms, then
		// rises back to 0 in 2500 ms.
		set = new AnimatorSet();
		ObjectAnimator animation1 = ObjectAnimator.ofFloat(mImageView2, "translationY", 0, picwidth - paddscreen);//上下飘
		animation1.setDuration(Time);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat(mImageView2, "translationY", picwidth - paddscreen, 0);//上下飘
		animation2.setDuration(Time / 2);

		set.play(animation1).before(animation2);
		set.start();
		// The listener is attached after start(), which still works because the end event comes
		// later. onAnimationEnd restarts the set field, not this local set, so after a second call
		// to loadAnimation, the older set's end restarts the newest set.
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(android.animation.Animator animation) {
			}

			@Override
			public void onAnimationRepeat(android.animation.Animator animation) {
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				set.start();
			}

			@Override
			public void onAnimationCancel(android.animation.Animator animation) {

			}
		});
	}

	/**
	 * Every callback is empty, so loads reported to this listener trigger nothing.
	 */
	public ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String loadedImageUri, View loadedImage, Bitmap originalBitmap) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
}
