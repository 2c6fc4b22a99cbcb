/*
 * A FrameLayout that shows up to MAX queued words as TextViews, one per horizontal band, each with
 * a random size and colour. go2Show shuffles a copy of the queue, sends the words currently shown
 * off through flyAway, and animates the new ones in. If the view has no size yet, go2Show stores
 * the animation type in pendingType, and onSizeChanged replays it after layout. The queue is not
 * cleared by showing it, so another go2Show shows the same words again until rubKeywords empties
 * it.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 关键词云：feedKeyword 放入要显示的词（最多 MAX 个），go2Show 把它们随机排开、以动画飞入，
 * 原来显示的词同时飞走；点击一个词时回调 setOnItemClickListener 设的监听，参数是这个词的 TextView
 */
public class KeywordsFlow extends FrameLayout {
	/** 新词从外面缩进来，旧词缩向中心消失 */
	public static final int ANIMATION_IN = 1;
	/** 新词从中心飞出来，旧词向外飞出消失 */
	public static final int ANIMATION_OUT = 2;
	public static final int MAX = 10;
	private static final int[] COLORS = { 0xFF8A5CC2, 0xFFE06060, 0xFF60A0E0, 0xFF60C080, 0xFFE0B040 };

	private final List<String> keywords = new ArrayList<String>();
	private final List<TextView> showing = new ArrayList<TextView>();
	private final Random random = new Random();
	private long duration = 800;
	private OnClickListener itemClickListener;
	/** 还没有大小时要显示的动画类型，有了大小后再显示；0 表示没有 */
	private int pendingType;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/** 放入一个词，已满 MAX 个时不放并返回 false */
	public boolean feedKeyword(String keyword) {
		// Only the count is checked; duplicate words are accepted and each one gets its own
		// TextView.
		if (keywords.size() >= MAX) {
			return false;
		}
		keywords.add(keyword);
		return true;
	}

	/** 清空待显示的词 */
	public void rubKeywords() {
		keywords.clear();
	}

	/** 立即移除所有显示的词 */
	public void rubAllViews() {
		// Unlike disapper, this drops the views at once with no animation.
		showing.clear();
		removeAllViews();
	}

	/** 取消还没显示的词，正在显示的词飞走 */
	public void disapper() {
		// Clearing pendingType stops a deferred go2Show from running once the view gets a size.
		pendingType = 0;
		flyAway(ANIMATION_OUT);
	}

	/** 显示放入的词，animType 为 ANIMATION_IN 或 ANIMATION_OUT */
	public boolean go2Show(int animType) {
		if (keywords.isEmpty()) {
			return false;
		}
		int w = getWidth(), h = getHeight();
		// Without a size the rows below would have zero height, so the call is deferred and still
		// returns true.
		if (w == 0 || h == 0) {
			pendingType = animType;
			return true;
		}
		pendingType = 0;
		// Old words start leaving before the new ones are added. flyAway clears showing, so
		// afterwards it tracks only the new views.
		flyAway(animType);
		List<String> words = new ArrayList<String>(keywords);
		Collections.shuffle(words, random);
		// 每个词占一行，行内横向位置随机
		int rowHeight = h / words.size();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < words.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(words.get(i));
			tv.setSingleLine(true);
			// nextInt(9) returns 0 to 8, so the text size is 14 to 22 sp.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setOnClickListener(itemClickListener);
			// Measuring with UNSPECIFIED gives the word's natural single-line size, which is used
			// to keep it inside the frame.
			tv.measure(unspecified, unspecified);
			int tw = tv.getMeasuredWidth(), th = tv.getMeasuredHeight();
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// max(1, …) keeps nextInt's bound positive when a word is wider than the view or
			// taller than its row. With w = 720 and tw = 120 the left margin is 0 to 599; with tw
			// = 800 it is 0.
			lp.leftMargin = random.nextInt(Math.max(1, w - tw));
			// With h = 600 and 5 words, rowHeight is 120, so word 2 with th = 40 gets a top of 240
			// plus 0 to 79.
			lp.topMargin = i * rowHeight + random.nextInt(Math.max(1, rowHeight - th));
			addView(tv, lp);
			showing.add(tv);
			// 相对中心的位移：飞出时从中心出发，飞入时从对面的外侧进来
			float dx = w / 2f - lp.leftMargin - tw / 2f;
			float dy = h / 2f - lp.topMargin - th / 2f;
			float scale = animType == ANIMATION_OUT ? 0f : 2f;
			tv.setTranslationX(animType == ANIMATION_OUT ? dx : -dx);
			tv.setTranslationY(animType == ANIMATION_OUT ? dy : -dy);
			tv.setScaleX(scale);
			tv.setScaleY(scale);
			tv.setAlpha(0f);
			tv.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration);
		}
		return true;
	}

	private void flyAway(int animType) {
		for (final TextView tv : showing) {
			// The click listener is removed so a leaving word no longer reports clicks while it
			// animates away.
			tv.setOnClickListener(null);
			// Here dx and dy point from the frame centre to the word's laid-out centre.
			// ANIMATION_OUT moves the word twice as far out and doubles its size. ANIMATION_IN
			// shrinks it to 0 at the centre.
			float dx = tv.getLeft() + tv.getWidth() / 2f - getWidth() / 2f;
			float dy = tv.getTop() + tv.getHeight() / 2f - getHeight() / 2f;
			float scale = animType == ANIMATION_OUT ? 2f : 0f;
			tv.animate().translationX(animType == ANIMATION_OUT ? dx : -dx).translationY(animType == ANIMATION_OUT ? dy : -dy)
					.scaleX(scale).scaleY(scale).alpha(0f).setDuration(duration).withEndAction(new Runnable() {
						@Override
						public void run() {
							// Each view removes itself when its own animation ends, so an outgoing
							// set and an incoming set can overlap briefly.
							removeView(tv);
						}
					});
		}
		showing.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Acts only when a show is waiting and the new size is non-zero.
		if (pendingType != 0 && w > 0 && h > 0) {
			// 布局过程中不加子视图，放到布局之后
			post(new Runnable() {
				@Override
				public void run() {
					// Checked again because disapper may have cancelled the show between the post
					// and the run.
					if (pendingType != 0) {
						go2Show(pendingType);
					}
				}
			});
		}
	}
}
