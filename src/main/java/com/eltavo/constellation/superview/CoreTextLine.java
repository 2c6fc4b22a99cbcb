/*
 * Lays out and draws one line of text from a StringBuffer with a given Paint. Construction and
 * every draw call run handle(), which measures each character, derives the line height and
 * baseline offset from the font metrics, and sums the natural width. reCaculatewidths then
 * justifies the line when the spare width is under two font sizes, widening the characters and
 * storing a position for each. draw renders character by character from those positions, or the
 * whole string at once when none exist, and getCharFromCoords maps an x coordinate back to a
 * character using the same widths.
 */
package com.eltavo.constellation.superview;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CoreTextLine {
	private float[] mCharsPos; // 每个字的位置(x, y)
	private int startIndex;
	/**
	 * Per-character advance widths from the paint; after justification each entry also carries its
	 * share of the spare width.
	 */
	private float[] mCharsWidth;
	private final int LINE_TITLE_MODE = 0x0001;
	private final int LINE_PARAM_MODE = 0x0002;
	private final int LINE_MEDIA_MODE = 0x0003;
	private final int LINE_OTHER_MODE = 0x0004;
	private final int LINE_COMM_MODE = 0x0005;

	/**
	 * Nothing in this class assigns it, so it stays -1 and handle() remeasures on every call.
	 */
	private int LINE_MODE = -1;

	public float mLineHeight = 0.0f;
	public float mLineMaxHeight = 0.0f;

	private StringBuffer mStringBuffer;
	private Paint cPaint;
	private int length = 0;

	private int chapterindex;
	private int bookuuid;

	public float mLineMaxWidth = 0.0f;// real width
	private float mLineWidth = 0.0f;// init width
	public int paramIndex = -1;
	private float commFontSize = 0.0f;
	private int commFontColor = 0;
	public int mCharSize = 0;
	public int typeMode = -1;

	private float mAviableWidth = 0.0f;

	public int startX = (int) CoreTextParams.LTSpacing;
	public int startY = 0;

	private float calibrationY0 = 0.0f;
	private float calibrationY1 = 0.0f;

	public CoreTextLine(StringBuffer sb, int startIndex, Paint p,
			float mAviableWidth) {
		this.mStringBuffer = sb;
		this.startIndex = startIndex;
		mCharSize = mStringBuffer.length();
		this.cPaint = p;
		cPaint.setDither(true);
		// Unit of the justification threshold: spare width below twice this size is spread across
		// the line.
		commFontSize = cPaint.getTextSize();
		this.mAviableWidth = mAviableWidth;
		if (mStringBuffer != null) {
			mCharsWidth = new float[sb.length()];
		}
		handle();
	}

	public int getLength() {
		return length;
	}

	public int getChapterindex() {
		return chapterindex;
	}

	public void setChapterindex(int chapterindex) {
		this.chapterindex = chapterindex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}


	public void init(int bookuuid, int chapterIndex, int paramsIndex,
			int startIndex, float mAviableWidth) {
		this.bookuuid = bookuuid;
		this.chapterindex = chapterIndex;
		this.paramIndex = paramsIndex;
		this.startIndex = startIndex;
		this.mAviableWidth = mAviableWidth;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public void draw(Canvas c, Paint mp) {
		draw(c, startX, startY, mp);
	}

	public void draw(Canvas c, int x, int y, Paint mp) {
		this.cPaint.setColor(CoreTextParams.CTColor);
		this.cPaint.setTextSkewX(mp.getTextSkewX());
		this.cPaint.setFakeBoldText(mp.isFakeBoldText());
		// The new origin must be stored before handle() so the recomputed positions start at x and
		// y.
		startY = y;
		startX = x;
		handle();
		if (mCharsPos != null) {
			char[] mhcars = mStringBuffer.toString().toCharArray();
			for (int i = 0; i < mhcars.length; i++) {
				c.drawText(mhcars[i] + "", mCharsPos[i * 2],
						mCharsPos[i * 2 + 1], cPaint);
			}
		} else {
			// calibrationY0 moves y from the line top down to the baseline that drawText expects.
			c.drawText(mStringBuffer.toString(), x, y + calibrationY0, cPaint);
		}
	}

	private void resetPaint() {
		this.cPaint.setTextSize(commFontSize);
	}

	public void handle() {
		if (this.LINE_MODE == LINE_COMM_MODE || this.LINE_MODE == -1) {
			cPaint.getTextWidths(mStringBuffer.toString(), mCharsWidth);
			Paint.FontMetrics fm = cPaint.getFontMetrics();
			// ascent is negative and descent positive, so ascent -28, leading 0 and descent 7 give
			// a height of 35.
			mLineHeight = mLineMaxHeight = Math.abs(fm.ascent + fm.leading
					- fm.descent);

			// Distance from the line top to the baseline, 28 in the example above.
			calibrationY0 = calibrationY1 = Math.abs(fm.ascent + fm.leading);
		}

		// Computed before justification, so it holds the natural width without the added spacing.
		this.mLineMaxWidth = caculateRectWidth(0, mCharsWidth.length);
		reCaculatewidths();
	}

	private void reCaculatewidths() {
		float _restW = mAviableWidth - mLineMaxWidth;

		// 剩余宽度不足两个字时，平均分配到每个字的间距上
		if (mAviableWidth > mLineMaxWidth
				&& (_restW) < (2 * commFontSize)) {
			int size = this.mCharsWidth.length;
			// Spare width goes into the gaps between characters, and a single character gets all
			// of it. With 300 available, 280 used and font size 30, 20 < 60, so each of five
			// characters gets 20 / 4 = 5 extra.
			int k = (size - 1 == 0 ? 1 : size - 1);
			float avImgWidth = _restW / k;
			mCharsPos = new float[size * 2];
			float _tmpStartY = startY + calibrationY0;
			float _tmpWidth = startX;
			for (int i = 0; i < size; i++) {
				mCharsPos[i * 2] = _tmpWidth;
				mCharsPos[i * 2 + 1] = _tmpStartY;
				mCharsWidth[i] = mCharsWidth[i] + avImgWidth;
				_tmpWidth += mCharsWidth[i];
			}
			if (startX > CoreTextParams.RTSpacing) {
				mCharsPos[0] = startX;
			}
		}
	}

	private float caculateRectWidth(int startIndex, int count) {
		float rectWidth = 0;
		// Clamps count so the sum never reads past the end of the array.
		if (startIndex + count > mCharsWidth.length)
			count = mCharsWidth.length - startIndex;
		for (int i = startIndex; i < startIndex + count; i++) {
			rectWidth = rectWidth + mCharsWidth[i];
		}
		return rectWidth;
	}

	@Override
	public String toString() {

		return "[" + mStringBuffer.toString() + "]";
	}

	/**
	 * Returns {boundary x, index}: walks cumulative widths from LTSpacing and stops at the first
	 * boundary at or past x. With LTSpacing 0, widths 30, 30, 30 and x 45 it returns {60, 1}; x at
	 * or before LTSpacing gives index -1, and x beyond the line leaves {0, 0}.
	 */
	public int[] getCharFromCoords(float x) {
		float _temp_x = CoreTextParams.LTSpacing;
		int[] _help = new int[2];
		for (int i = 0; i <= mCharSize; i++) {

			if (_temp_x >= x) {
				_help[0] = (int) _temp_x;
				_help[1] = i - 1;
				break;
			}

			if (i < mCharSize)
				_temp_x = _temp_x + mCharsWidth[i];

		}
		return _help;
	}

	public boolean isNull() {
		// True while no per-character positions have been computed, so draw uses a single drawText
		// call.
		return mCharsPos == null;
	}

}
