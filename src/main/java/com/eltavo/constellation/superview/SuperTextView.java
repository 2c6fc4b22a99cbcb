/*
 * A TextView that draws its own text. _setText or _setFontSize builds a CoreChapter from the
 * title, the body, the stored width and height and the view's paint, keeps its list of
 * CoreTextLine objects, and sets the view height to the bottom of the last line. onMeasure reports
 * that height within the parent's constraints, and onDraw asks each line to draw itself at its
 * stored position. Font size and text color live in CoreTextParams, so changing them here affects
 * every view using those settings.
 */
package com.eltavo.constellation.superview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltavo.constellation.R;

import java.util.List;

public class SuperTextView extends TextView {

	private CoreChapter cc;
	private List<CoreTextLine> clines;
	private Paint p;

	private int width = 0;
	private int height = 0;

	private String sb = "";
	private String title = "";
	private int color = -1;
	private float _paddingBottom = 30;
	private float _paddingTop = -20;

	public SuperTextView(Context context) {
		super(context);
		init();
	}

	public SuperTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	public SuperTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	/**
	 * Only records the width used to lay out lines; it does not call the TextView version, so the
	 * view's layout size is not changed here.
	 */
	@Override
	public void setWidth(int width) {

		this.width = width;
	}

	@Override
	public void setHeight(int height) {

		this.height = height;
	}

	private void init() {

		p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(CoreTextParams.COMM_WordSize);
		p.setColor(Color.BLACK);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clines == null || clines.isEmpty()) {
			return;
		}
		if (clines == null || clines.isEmpty()) {
			return;
		}
		int size = clines.size();
		for (int i = 0; i < size; i++) {
			// Each line uses its own paint for the text and its color, taking only skew and fake
			// bold from p.
			clines.get(i).draw(canvas, p);
		}
	}

	public void _setFontColor(int color) {
		CoreTextParams.CTColor = color;
		invalidate();
	}

	public String getTitle() {
		return title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSb() {
		return sb;
	}

	public float get_paddingTop() {
		return _paddingTop;
	}

	public float _getPaddingBottom() {
		return _paddingBottom;
	}

	public void _setPaddingBottom(float paddingBottom) {

		_paddingBottom = paddingBottom;
	}

	int mHeight = 20;

	public void _setFontSize(float size) {

		// With no title and no body there is nothing to lay out, so the global font size is left
		// unchanged as well.
		if (title.equals("") && sb.equals("")) {
			return;
		}
		CoreTextParams.COMM_WordSize = size;
		p.setTextSize(CoreTextParams.COMM_WordSize);
		cc = new CoreChapter(title, sb, width, height, p);
		clines = cc.getCoreLines();
		setWidth(width);
		CoreTextLine ctl = clines.get(clines.size() - 1);

		// Height is the bottom of the last line plus the bottom padding: startY 400, line height
		// 35 and padding 30 give 465.
		mHeight = ctl.startY + (int) ctl.mLineMaxHeight
				+ (int) _paddingBottom;
		
		setHeight(mHeight);
		requestLayout();
		invalidate();
		// Recreates the paint at the new COMM_WordSize for later layouts.
		init();
	}

	public void _setBgColor(int color) {
		this.color = color;
		invalidate();
	}

	public void _setText(String title, String sb) {
		float _fontSize = getContext().getResources()
				.getDimension(R.dimen.ts19);
		// The resource size replaces any size set earlier by _setFontSize.
		CoreTextParams.COMM_WordSize = _fontSize;
		this.sb = sb == null ? "" : sb;
		this.title = title;
		cc = new CoreChapter(title, this.sb, width, height, p);
		clines = cc.getCoreLines();
		setWidth(width);
		// With no lines, mHeight keeps its previous value.
		if (clines.size()-1>=0) {
			CoreTextLine ctl = clines.get(clines.size() - 1);
			
			mHeight = ctl.startY + (int) ctl.mLineMaxHeight;

			setHeight(mHeight);
		}
		
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onScrollChanged(int horiz, int vert, int oldHoriz,
			int oldVert) {
		super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
	}

	/**
	 * With UNSPECIFIED, the height computed from the lines is returned; AT_MOST caps it at the
	 * spec size and EXACTLY returns the spec size. mHeight itself is kept.
	 */
	private int measureHeight(int measureSpec) {
		int result = mHeight;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {// 比如wrap_content
			result = Math.min(mHeight, specSize);

		} else if (specMode == MeasureSpec.EXACTLY) {// 比如具体的数值100.dp
			result = specSize;
		}
		return result;

	}

	private int measureWidth(int measureSpec) {
		// 500 is used only when the parent gives no constraint; otherwise the spec size is taken.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		if (specMode == MeasureSpec.AT_MOST) {// 比如wrap_content
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {// 比如具体的数值100.dp
			result = specSize;
		}
		return result;
	}

}
