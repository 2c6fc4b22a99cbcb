/*
 * A bar of weighted cells, each an icon with a selection overlay stacked on it above a caption.
 * The cells are built from a text array and an icon array, taken either from XML attributes or
 * from setBottomData. init() rebuilds all cells whenever the data or the choice image changes.
 * Taps report the cell index to a listener, and setImagePressState moves the visible overlay from
 * one cell to another by finding it through its tag.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;

public class MyLinearLayout extends LinearLayout {
	private CharSequence[] text;
	private int arrayTextId;
	private int[] ImageResourceOriginal;
	private int bottomTextMarginTop;
	private int bottomTextMarginBottom;
	private int choiceStateImage;
	private int pressPosition;
	private int TextColor,TextSize;
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	protected void init(AttributeSet mAttrs) {
		if (mAttrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(mAttrs,
					R.styleable.MyLinearLayout);
			// Styleable index 0 is the text array resource and index 1 is an integer array of icon
			// drawable ids.
			int id = ta.getResourceId(0, 0);
			int idImg = ta.getResourceId(1, 0);
			// Color comes from index 2 and size from index 3.
			TextColor = ta.getColor(2, 0);
			TextSize = ta.getInt(3, 0);
			// These two values become the caption's top and bottom padding in pixels.
			bottomTextMarginTop = ta.getDimensionPixelSize(4, 0);
			bottomTextMarginBottom = ta.getDimensionPixelSize(5, 0);
			// Cells are built from XML only when both array resources are given.
			if (id != 0 && idImg != 0) {
				ImageResourceOriginal = getResources().getIntArray(idImg);
				text = getResources().getTextArray(id);
				init();
			}
		}
	}

	protected void init() {
		if (text == null && arrayTextId != 0) {
			// Uses arrayTextId only when no text array is loaded; setBottomData clears the texts
			// so its new id is used.
			text = this.getResources().getTextArray(arrayTextId);
		}
		// Nothing is rebuilt when either array is missing or empty, so any existing cells stay in
		// place.
		if (ImageResourceOriginal == null || text == null || text.length <= 0
				|| ImageResourceOriginal.length <= 0) {
			return;
		}
		this.removeAllViews();
		// Falls back to the default overlay drawable when none has been set.
		this.choiceStateImage = this.choiceStateImage == 0 ? R.drawable.tools_choice_btn : this.choiceStateImage;
		initViews();
	}

	private void initViews() {
		// The icon count decides how many cells there are, and text is read at the same index, so
		// the text array needs at least that many entries.
		for (int i = 0; i < ImageResourceOriginal.length; i++) {
			addView(getCellView(i, ImageResourceOriginal[i]));
		}
	}

	public View getCellView(final int i, int res) {
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.CENTER;
		LinearLayout whole = new LinearLayout(this.getContext());
		whole.setLayoutParams(layout);
		whole.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams icon_layout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		icon_layout.gravity = Gravity.CENTER;
		FrameLayout mIcon = new FrameLayout(this.getContext());
		mIcon.setLayoutParams(icon_layout);

		ImageView img = new ImageView(this.getContext());
		ImageView img_choice = new ImageView(this.getContext());
		// The tag is the boxed cell index, so findViewWithTag in setImagePressState can find this
		// overlay.
		img_choice.setTag(i);
		TextView txt = new TextView(this.getContext());
		LayoutParams layParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		imgParams.gravity = Gravity.CENTER;
		layParams.gravity = Gravity.CENTER;
		txt.setPadding(0, bottomTextMarginTop, 0, bottomTextMarginBottom);
		img.setLayoutParams(imgParams);
		img_choice.setLayoutParams(imgParams);
		mIcon.addView(img);
		mIcon.addView(img_choice);
		txt.setLayoutParams(layParams);
		img.setImageResource(res);
		img_choice.setImageResource(choiceStateImage);
		img_choice
				.setVisibility(pressPosition == i ? View.VISIBLE : View.INVISIBLE);
		txt.setText(text[i]);
		txt.setTextColor(TextColor);
		// TextView.setTextSize(float) treats the value as sp.
		txt.setTextSize(TextSize);
		whole.addView(mIcon);
		whole.addView(txt);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// With wrap-content width and weight 1, the bar's leftover space is split equally among
		// the cells.
		mParams.weight = 1;
		mParams.gravity = Gravity.CENTER;
		whole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBottomCellClickListener != null) {
					mBottomCellClickListener
							.onBottomCellClick(i);
				}

			}
		});
		// The weighted params go on this wrapper so that the inner column stays centred within its
		// share.
		FrameLayout mLayout = new FrameLayout(this.getContext());
		mLayout.setLayoutParams(mParams);
		mLayout.addView(whole);

		return mLayout;
	}

	public void setImagePressState(int curPosition) {
		// Both the old and the new position must have a built cell, or findViewWithTag returns
		// null.
		this.findViewWithTag(pressPosition).setVisibility(View.INVISIBLE);// 切换选择面之前，把之前选中的去掉
		pressPosition = curPosition;
		this.findViewWithTag(pressPosition).setVisibility(View.VISIBLE);
	}

	public void setBottomData(int TextId, int[] mResource) {
		this.arrayTextId = TextId;
		this.text = null;
		this.ImageResourceOriginal = mResource;
		init();
	}

	public void setChoiceStateImage(int choiceStateImage) {
		this.choiceStateImage = choiceStateImage;
		// Rebuilds every cell so the new overlay drawable is applied.
		init();

	}

	public void setOnBottomCellClickListener(
			OnBottomCellClickListener mBottomCellClickListener) {
		this.mBottomCellClickListener = mBottomCellClickListener;
	}

	private OnBottomCellClickListener mBottomCellClickListener = null;

	public interface OnBottomCellClickListener {
		void onBottomCellClick(int cur);
	}
}
