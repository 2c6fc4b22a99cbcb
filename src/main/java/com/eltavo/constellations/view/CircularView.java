/*
 * Draws a ring chart. Each entry of annularPercent becomes a pie slice in the matching
 * annularColor. A disc in the background color is then painted over the centre, leaving only a
 * ring, and circleText is drawn centred on top. If cirX and cirY are both zero when drawing
 * starts, the centre and radius come from the view's size. Callers set values through the setters
 * and then call start to redraw.
 */
package com.eltavo.constellations.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class CircularView extends View {

	/**
	 * Share of the radius the ring covers; at 0.3 the inner disc has radius 0.7 × radius.
	 */
	float annularPercentOfRadius = 0.3f;

	float cirX, cirY, radius;

	int firstRingColor = 0xFF3EC6ED, //
			secondRingColor = 0xFF6590F1, //
			thirdRingColor = 0xFFAD70F2, //
			fourthRingColor = 0xFFFA6298, //
			fifthRingColor = 0xFFF48F44, //
			sixthRingColor = 0xFFFFC75B, //
			seventhRingColor = 0xFFB8D729, //
			eighthRingColor = 0xFFB8D729;

	/**
	 * Indexed by slice number, so it needs at least as many entries as annularPercent.
	 */
	private int[] annularColor = new int[] { //
	firstRingColor, //
			secondRingColor, //
			thirdRingColor, //
			fourthRingColor, //
			fifthRingColor, //
			sixthRingColor, //
			seventhRingColor, //
			eighthRingColor };

	/**
	 * Fills the background and the inner disc, so the disc blends in and hides the centres of the
	 * slices.
	 */
	int colors = 0xFFF6F6F6;

	private float circleTextSize;

	private String circleText;

	public CircularView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float[] annularPercent;

	/**
	 * Each percentage out of 100 becomes a sweep in degrees (25 gives 90°), and slices follow one
	 * another from angle 0 by adding up their sweeps.
	 */
	private void initAnnular(Canvas canvas) {
		Paint annularPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float left = cirX - radius;
		float top = cirY - radius;
		float right = cirX + radius;
		float bottom = cirY + radius;
		RectF oval = new RectF(left, top, right, bottom);
		float currentP = 0;
		for (int i = 0; i < annularPercent.length; i++) {
			annularPaint.setColor(annularColor[i]);
			float percent = 360 * (annularPercent[i] / 100f);
			canvas.drawArc(oval, currentP, percent, true, annularPaint);
			currentP += percent;
		}
	}

	private void initText(Canvas canvas) {
		Paint paint_tv = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_tv.setTextSize(circleTextSize);
		float tv_x = cirX, tv_y = cirY;
		/* center the text on the circle */
		paint_tv.setTextAlign(Align.CENTER);
		FontMetrics fontMetrics = paint_tv.getFontMetrics();
		// Moves the baseline so the text's vertical middle sits on cirY: with top -20 and bottom
		// 5, newY is 25 / 2 - 5 = 7.5.
		float newY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
		canvas.drawText(circleText == null ? "" : circleText, cirX, tv_y + newY, paint_tv);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setAnnularColor(int[] annularColor) {
		this.annularColor = annularColor;
	}

	/**
	 * Only requests a redraw, so values set earlier show up on the next onDraw.
	 */
	public void start() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When the centre is still at zero, it moves to the view's midpoint and the radius becomes
		// half the width, replacing any value set with setRadius.
		if (cirX == 0 && cirY == 0) {
			cirX = getWidth() / 2;
			cirY = getHeight() / 2;
			radius = cirX;
		}
		canvas.drawColor(colors);
		if (annularPercent != null) {
			initAnnular(canvas);
		}
		Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(colors);
		canvas.drawCircle(cirX, cirY, radius * (1 - annularPercentOfRadius), circlePaint);
		initText(canvas);
	}

	public void setAnnularPercentOfRadius(float annularPercentOfRadius) {
		this.annularPercentOfRadius = annularPercentOfRadius;
	}

	public void setAnnularPercent(float[] annularPercent) {
		this.annularPercent = annularPercent;
	}

	public void setCircleText(String circleText) {
		this.circleText = circleText;
	}

	/**
	 * Takes a size in dp and stores pixels, e.g. 16 at density 2 gives 32.
	 */
	public void setCircleTextSize(float circleTextSize) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		this.circleTextSize = circleTextSize * scale;
	}
}
