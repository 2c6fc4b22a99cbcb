/*
 * A banner carousel: a ViewPager of images, a shadow overlay and a row of page dots, fed by
 * addAllTop with maps holding a cover URL, title, id and type. A one-thread scheduler ticks after
 * 10 seconds and then every 16 seconds. Each tick posts the next page index to a Handler, which
 * wraps it to the first page and moves the pager. Page changes update the dots and the optional
 * title view, and taps on shown pages send that page's id and type to the item-page listener. The
 * timer is stopped on detach and restarted on the next attach.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.RoundImage;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LAutoViewPager extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private FragmentActivity activity;
	/**
	 * Static, so every instance of this class shares one page index; the timer raises it and
	 * onPageSelected sets it.
	 */
	private static int currentItemSelect = 0;
	private ViewPager viewPager;
	private AutoViewPagerAdapter autoAdapter;
	/**
	 * Page views, one per URL; addAllTop inserts each new view at the front while it appends
	 * titles, ids, URLs and dots.
	 */
	private final ArrayList<ImageView> imgLists = new ArrayList<ImageView>();
	SwipeRefreshLayout mListView;
	private LinearLayout dotsLayout;
	LayoutParams params;
	LinearLayout.LayoutParams llparems;
	TextView titleTextView = null;
	private final ArrayList<String> urlLists = new ArrayList<String>();
	private final ArrayList<ImageView> dots = new ArrayList<ImageView>();
	private final ArrayList<String> titleText = new ArrayList<String>(); 
	private final ArrayList<String> testId = new ArrayList<String>();
	ArrayList<Integer> testTypeList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public interface OnItemPageClickListener{
		void onItemClickCallback(String testId,int type);
	}
	OnItemPageClickListener mClickListener = null;
	
	private ScheduledExecutorService scheduledExecutorService;
	private Handler handler;
	private OnAutoItemClickListener AutoItemClickListener;
	View parentView;

	public OnAutoItemClickListener getAutoItemClickListener() {
		return AutoItemClickListener;
	}

	public void setAutoItemClickListener(OnAutoItemClickListener autoItemClickListener) {
		this.AutoItemClickListener = autoItemClickListener;
	}
	/**
	 * Runs on the scheduler thread. It only pre-increments the shared index and sends it as the
	 * message code, leaving the wrap and the page change to the Handler.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			
			handler.sendEmptyMessage(++currentItemSelect);
		}
	};

	public interface OnAutoItemClickListener{
		void onItemClick(int position);
	}

	public void setView(SwipeRefreshLayout view) {
		mListView = view;
	}
	
	private void init() {
		params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Bound to the looper of the thread that builds the view, so page changes run on that
		// thread and not on the scheduler thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				default:
					if(message.what >= 0) {
						// The index wraps only when it equals the URL count: with 3 URLs, index 3
						// becomes 0 and index 2 is kept.
						currentItemSelect = currentItemSelect == urlLists.size() ? 0 : currentItemSelect;
						viewPager.setCurrentItem(currentItemSelect);
					}
					break;
				}
			}

		};

		imageLoader = ImageLoader.getInstance();
		options = RoundImage.getOptions(R.drawable.test_bg_img);
		viewPager = new ViewPager(activity);
		dotsLayout = new LinearLayout(activity);
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);

		urlLists.clear();

		autoAdapter = new AutoViewPagerAdapter();
		// Later children of a FrameLayout draw on top, so the order is pager first, then the
		// full-size shadow (-1 is MATCH_PARENT), then the dots at bottom centre.
		addView(viewPager, params);
		ImageView img_shadow = new ImageView(activity);
		LinearLayout.LayoutParams lp_shadow = new LinearLayout.LayoutParams(-1,-1);
		img_shadow.setBackgroundResource(R.drawable.test_shadow_img);
		addView(img_shadow,lp_shadow);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotsParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		addView(dotsLayout, dotsParams);
		
		// Single background thread for the timer; it is shut down on detach and recreated on attach.
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
		scheduledExecutorService.scheduleAtFixedRate(run, 10, 16, TimeUnit.SECONDS);
        viewPager.setAdapter(autoAdapter);
        viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	private int oldItem = 0;
	
	@Override
	public void onPageSelected(int arg0) {
		// Storing the selected page keeps the timer moving on from a page the user swiped to. The
		// previous dot gets the unselected image and the new one the selected image, and oldItem
		// remembers which dot to reset next time.
		currentItemSelect = arg0;
		dots.get(oldItem).setImageResource(R.drawable.test_point2_img);
		dots.get(arg0).setImageResource(R.drawable.test_point1_img);
		oldItem = arg0;
		if(titleTextView != null) {
			// Assumes a title was stored for every page index.
			titleTextView.setText(titleText.get(arg0));
		}
	}

	@Override
	public void onClick(View v) {
		// Reports the page index last set by the timer or by selection; with no listener it only
		// logs.
		if(AutoItemClickListener != null) {
			AutoItemClickListener.onItemClick(currentItemSelect);
		}else {
			Log.v("tag","未设置AutoItemClickListener");
		}
	}
	
	public class AutoViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urlLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views come from imgLists and are kept, so destroy only detaches them and
			// instantiateItem can add them back later.
			container.removeView(imgLists.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses the stored view for this position instead of building a new one.
			final ImageView imageView = imgLists.get(position);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Replaces the listener addAllTop set on this view, so taps on a shown page go to
			// mClickListener with that page's id and type, not to onClick.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mClickListener!= null) {
						mClickListener.onItemClickCallback(testId.get(position), testTypeList.get(position));
					}
				}
			});
			// An empty URL shows the default background drawable; any other URL is loaded through
			// the image loader with the shared display options.
			if(!urlLists.get(position).equals("")) {
				imageLoader.displayImage(urlLists.get(position), imageView, options);
			}else {
				imageView.setImageResource(R.drawable.test_bg_img);
			}
			container.addView(imageView, 0);
			return imageView;
		}
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}
	}
	public LAutoViewPager(Context context) {
		super(context);
		// The cast throws unless the context is a FragmentActivity; that activity is then used to
		// build every child view.
		this.activity = (FragmentActivity) context;
		init();
	}

	public LAutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (FragmentActivity) context;
		init();
	}

	public LAutoViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = (FragmentActivity) context;
		init();
	}

	/**
	 * Each map must hold coverImg, testTitle and testId with non-null values, and testType as an
	 * Integer, or this throws. Titles, ids, URLs, type list, images and dots are all appended.
	 */
	public void addAllTop(ArrayList<Map<String, Object>> datas) {
		ArrayList<String> urlList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();
		ArrayList<String> titleIdList = new ArrayList<String>();
		// Created on first use and kept, so later calls append types in step with the other lists.
		if(testTypeList == null) {
			testTypeList = new ArrayList<Integer>();
		}
		for(int i = 0; i < datas.size(); i++) {
			urlList.add(datas.get(i).get("coverImg").toString());
			titleList.add(datas.get(i).get("testTitle").toString());
			titleIdList.add(datas.get(i).get("testId").toString());
			testTypeList.add((Integer)datas.get(i).get("testType"));
		}
		titleText.addAll(titleList);
		testId.addAll(titleIdList);
		urlLists.addAll(urlList);
		// Only the entries just added get new image views and dots, so repeated calls grow the
		// carousel.
		int len = urlList.size();
		for(int i = 0; i < len; i++) {
			ImageView imgv = new ImageView(activity);
			imgv.setOnClickListener(this);
			imgLists.add(0, imgv);
			
			LinearLayout.LayoutParams llparems0 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			llparems0.gravity = Gravity.CENTER_VERTICAL;
			llparems0.setMargins(0, 16, 16, 16);
			ImageView dotsView = new ImageView(activity);
			dots.add(dotsView);
			// Within each call, only the first new dot starts with the selected image.
			if(i == 0) {
				dotsView.setImageResource(R.drawable.test_point1_img);
			} else {
				dotsView.setImageResource(R.drawable.test_point2_img);
			}
			dotsLayout.addView(dotsView, llparems0);
		}
		if(titleTextView != null) {
			// Shows the first stored title; with no titles at all this get throws.
			titleTextView.setText(titleText.get(0));
		}
		// The adapter count is read from urlLists, so the pager picks up the new pages here.
		autoAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the scheduler only if a detach shut it down; the first attach keeps the one
		// that init started.
		if(scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors.newScheduledThreadPool(1);
			scheduledExecutorService.scheduleAtFixedRate(run, 10, 16, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer thread and drops any queued page-change messages, so none run while the
		// view is off screen.
		scheduledExecutorService.shutdownNow();
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public void setTitleText(TextView title) {
		this.titleTextView = title;
	}
	public void setParentView(View v) {
		this.parentView = v;
	}
	public void setOnItemPageClickListener(OnItemPageClickListener listener) {
		this.mClickListener = listener;
	} 
}
