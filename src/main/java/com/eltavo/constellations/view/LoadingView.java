/*
 * A loading indicator that blinks between two centred star images. show() makes the view visible
 * and starts a Timer that posts to a Handler every 300 ms, and each message swaps which image is
 * visible. dismiss() stops the timer and hides the view. If the view is detached while the timer
 * runs, the timer stops and show() runs again on the next attach.
 */
package com.eltavo.constellations.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltavo.constellation.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingView extends FrameLayout{
	
	ImageView iv1;
	ImageView iv2;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both images start GONE, so the first tick takes the else branch and shows iv1; after
			// that, ticks alternate iv2, iv1, and so on.
			if(iv1.getVisibility() == View.VISIBLE) {
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.VISIBLE);
			} else {
				iv2.setVisibility(View.GONE);
				iv1.setVisibility(View.VISIBLE);
			}
		}
	};
    
	public LoadingView(Context context) {
		super(context);
		initView(context);
	}
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
    
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
    
	public void show() {
		setVisibility(View.VISIBLE);
		// Cancelling any running timer first stops repeated show() calls from stacking timers and
		// blinking faster.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer thread, so it only sends a message and leaves view
				// changes to the Handler.
				handler.sendEmptyMessage(0);
			}
		}, 300, 300);
	}
    
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
    
	public void dismiss(){
		// A dismissed view must not come back by itself when it is attached again.
		resumeOnAttach = false;
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		setVisibility(View.GONE);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(resumeOnAttach) {
			resumeOnAttach = false;
			show();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(timer != null) {
			timer.cancel();
			timer = null;
			// Set only when a timer was actually running, so a view that was never shown stays
			// hidden after reattach.
			resumeOnAttach = true;
		}
		super.onDetachedFromWindow();
	}
	
	Timer timer;
	private boolean resumeOnAttach;
	private void initView(Context context) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		iv1 = new ImageView(context);
		iv2 = new ImageView(context);
	    iv1.setImageResource(R.drawable.loading1_star);
	    iv2.setImageResource(R.drawable.loading2_star);
	    iv1.setVisibility(View.GONE);
	    iv2.setVisibility(View.GONE);
		addView(iv1, params);
		addView(iv2,params);
	}
	
	/**
	 * Swaps only the drawables; visibility and the blink timer are unchanged.
	 */
	public void setDayMode(boolean isDay) {
		if(isDay) {
			iv1.setImageResource(R.drawable.loading1_star);
			iv2.setImageResource(R.drawable.loading2_star);
		} else {
			iv1.setImageResource(R.drawable.night_loading1_img);
			iv2.setImageResource(R.drawable.night_loading2_img);
		}
	}
	
}
