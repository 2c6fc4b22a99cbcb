/*
 * Draws a tab strip whose children each get an equal share of the display width, with a thin
 * slider drawn in an extra strip below them that follows a ViewPager. After inflation, each child
 * gets a fixed width and a click handler that selects the matching page. setViewPager must be
 * called before any tab is clicked. It routes page scrolls into scroll, which moves the slider
 * through mSliderLeft and redraws, and routes page selections into the colour reset and highlight.
 * dispatchDraw paints the slider on each frame before the children are drawn.
 */
package com.eltavo.constellation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;

/**
 * Viewpager title indicator.
 */
public class PageIndicator extends LinearLayout {
	private int screenWidth;
	private static final String TAG = "PageIndicator";
	private int mSliderWidth;
	private int mInitSliderMargin;
	private int mSliderHeight = 2;
	/**
	 * Horizontal slider offset in pixels from the first tab. scroll updates it, and dispatchDraw
	 * applies it as a canvas translation.
	 */
	private int mSliderLeft;
	private int mSliderTop;
	private int mTranslationX;
	private static final int TITLE_NORMAL_COLAR = 0xff000000;
	private static final int TITLE_HIGHLIGHT_COLAR = 0xff876598;
	// 支持的最少数量
	private static final int ATLEAST_COUNT = 3;
	// 一屏显示的tab数量
	private int visibleCount = ATLEAST_COUNT;
	private ViewPager viewPager;
	private Paint paint;
	private Rect rect;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initPaint();

		screenWidth = getScreenWidth();
		// This runs before onFinishInflate resets visibleCount, so the width always uses
		// ATLEAST_COUNT. On a 1080 px screen it gives 1080 / 3 = 360, then 360 / 1.5 = 240.
		mSliderWidth = (int) (screenWidth / visibleCount / 1.5);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		int cCount = getChildCount();

		// From here on, visibleCount equals the number of inflated children, so every tab fits on
		// one screen.
		visibleCount = cCount;

		// 一屏显示 visibleCount 个tab
		for (int i = 0; i < cCount; i++) {
			View view = getChildAt(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.width = screenWidth / visibleCount;// 设置每个tab的宽度为屏幕的1/visibleCount
			// A weight of 0 keeps LinearLayout from stretching the tabs past the fixed width set
			// just above.
			params.weight = 0;
			view.setLayoutParams(params);
		}

		// 设置tab点击事件
		itemClick();

		Log.e("PageIndicator", "onFinishInflate");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The slider sits just below the children: its top is the height measured for them, and
		// mSliderHeight extra pixels are added to the measured height to make room for it.
		mSliderTop = getMeasuredHeight();
		int height = mSliderTop + mSliderHeight;
		int width = getMeasuredWidth();
		setMeasuredDimension(width, height);

		Log.e("PageIndicator", "onMeasure");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 计算偏移
		mInitSliderMargin = (int) (screenWidth / visibleCount / 2) - mSliderWidth / 2;

		// The rectangle is built only here, normally while mSliderLeft is still 0, so later
		// movement comes from the translation in dispatchDraw.
		initRect();
		Log.e("PageIndicator", "onSizeChanged mInitSliderMargin:" + mInitSliderMargin);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 移动画布
		canvas.save();
		Log.e("dispatchDraw", "mInitSliderMargin:" + mInitSliderMargin);
		// Translating the canvas moves the slider without rebuilding rect, and save and restore
		// keep the shift from reaching the children drawn next.
		canvas.translate(mInitSliderMargin + mSliderLeft, 0);
		canvas.drawRect(rect, paint);
		canvas.restore();
		Log.e("PageIndicator", "dispatchDraw mSliderLeft :" + mSliderLeft);
		// Children are drawn after the slider, so they paint over it where they overlap.
		super.dispatchDraw(canvas);
	}

	private void initRect() {
		rect = new Rect(mSliderLeft, mSliderTop, mSliderLeft + mSliderWidth,
				mSliderTop + mSliderHeight);
	}

	@SuppressLint("Recycle")
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Viewpager_indicator);

		a.recycle();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		// Stroke style with width 6 draws the 2 px tall rect as a thick outline rather than a
		// fill.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffff2167);
		paint.setStrokeWidth(6);
	}

	/**
	 * indicator associate with viewPager
	 * 
	 * @param pager
	 */
	public void setViewPager(final ViewPager pager) {
		viewPager = pager;
		// Starts on page 0 and highlights child 0, so the indicator matches the pager before any
		// swipe.
		viewPager.setCurrentItem(0);
		highLightTextViewColor(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// All TextView children go back to the normal colour first, so only the selected
				// one stays highlighted.
				resetTextViewColor();
				highLightTextViewColor(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				scroll(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void scroll(int position, float offset) {
		// The slider offset is the tab width times the fractional page. With width 1080, three
		// tabs, position 1 and offset 0.5, this gives 360 * 1.5 = 540.
		mTranslationX = (int) (getWidth() / visibleCount * (position + offset));
		mSliderLeft = mTranslationX;

		// 每个tab的宽度
		int tabWidth = getScreenWidth() / visibleCount;
		// 容器滚动，当移动到倒数最后一个的时候，开始滚动
		if (offset > 0 && position >= (visibleCount - 2)
				&& getChildCount() > visibleCount) {
			if (visibleCount != 1) {
				// With visibleCount 3, tabWidth 360, position 2 and offset 0.5, the scroll is (2 -
				// 1) * 360 + 180 = 540.
				this.scrollTo((position - (visibleCount - 2)) * tabWidth
						+ (int) (tabWidth * offset), 0);
			} else // 为visibleCount == 1做法处理
			{
				// With a single visible tab, the strip scrolls by the full page position instead.
				this.scrollTo(position * tabWidth + (int) (tabWidth * offset),
						0);
			}
		}
		// Redraws so that dispatchDraw picks up the new mSliderLeft.
		invalidate();
	}

	/**
	 * 设置点击事件
	 */
	private void itemClick() {

		for (int i = 0; i < getChildCount(); i++) {
			// 给每个child设置点击事件
			View v = getChildAt(i);
			final int j = i;
			// Clicking child j selects page j. This needs viewPager to be set through setViewPager
			// first, and the pager then reports the change back through its listener.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置当前页
					viewPager.setCurrentItem(j);
				}
			});
		}

	}

	// 选中文本高亮，未选中为黑色
	protected void highLightTextViewColor(int position) {
		// getChildAt yields null for an out-of-range position, which fails the instanceof test, so
		// such positions change nothing. Non-TextView children are skipped too.
		View view = getChildAt(position);
		if (view instanceof TextView) {
			((TextView) view).setTextColor(TITLE_HIGHLIGHT_COLAR);
		}
	}

	protected void resetTextViewColor() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(TITLE_NORMAL_COLAR);
			}
		}
	}

	/**
	 * Returns the full display width in pixels, not this view's own width, so tab sizes assume the
	 * strip spans the screen.
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

}
