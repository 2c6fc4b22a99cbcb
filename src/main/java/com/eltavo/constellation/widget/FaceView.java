/*
 * A row of five face buttons with a "+1" hint image, used to rate a piece of content and show
 * per-face counts. The constructor reads the faceStyle attribute, builds the views, then applies
 * the matching icon and label arrays. Callers pass the content ids and counts through
 * setArguments, which later asks UserOperation for the stored click state and highlights that face
 * without animation. Tapping one of the first four faces records the choice through UserOperation,
 * bumps its count and animates the hint. The fifth face only forwards to the comment listener and
 * holds the comment count.
 */
package com.eltavo.constellation.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.UserOperation;

public class FaceView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Passed to TextView.setTextSize, so it is in scaled pixels.
	 */
	private final int TEXTSIZE = 11;
	private final int TEXTCORLOR = 0xffbcb7bd;
	/**
	 * In dp; converted with dip2px both for the drawable padding and for the hint's start
	 * position.
	 */
	final int drawablePading = 9;
	private final int faceDp = 42;
	/** 是否使用无效样式  */
	private boolean INVALID_STYLE = false;
	OnZanClickListener mOnZanClickListener;
	OnClickFaceListener mClickFaceListener;
	TextView[] mTextViews = new TextView[5];
	int[] ids = new int[] { R.id.common_face1, R.id.common_face2,
			R.id.common_face3, R.id.common_face4, R.id.common_face5 };
	/**
	 * Count text for each face, parallel to mTextViews; null or blank means no count and the label
	 * is shown. The last slot is the comment count.
	 */
	String[] clickNum = new String[mTextViews.length];
	String[] faceText = new String[mTextViews.length];
	ImageView mHintView;

	int mFaceStyle;
	/**
	 * Index of the highlighted face, or -1 when none is selected; a repeated selection of the same
	 * index is ignored.
	 */
	int currentPosition = -1;
	Context context;
	String idtype, contentId,authorId; //类型和内容id

	public FaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Lg.d("==== FaceView 构造器  =====");

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.FaceView);
		// The faceStyle value is matched against FaceStyle ordinals in setPresetTransformer(int).
		mFaceStyle = ta.getInt(R.styleable.FaceView_faceStyle, 0);
		ta.recycle();
		addFaceView();
		setPresetTransformer(mFaceStyle);
	}

	public void setOnClickFaceListener(OnClickFaceListener listener) {
		this.mClickFaceListener = listener;
	}

	public void setOnZanClickListener(OnZanClickListener listener) {
		this.mOnZanClickListener = listener;
	}

	public interface OnZanClickListener {
		public void onZanClick(int position);
	}

	public interface OnClickFaceListener {
		public void onClickComment();
	}

	public FaceView(Context context) {
		this(context, null);
	}

	public FaceView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/** 添加表情视图 */
	void addFaceView() {
		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(relativeParams);
		// Width 0 with weight 1 splits the row into five equal columns; -2 is WRAP_CONTENT for the
		// height. One params object is shared by all five views.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, -2);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER;
		for (int i = 0; i < 5; i++) {
			mTextViews[i] = new TextView(context);
			mTextViews[i].setTextSize(TEXTSIZE);
			mTextViews[i].setTextColor(TEXTCORLOR);
			mTextViews[i].setId(ids[i]);
			mTextViews[i].setOnClickListener(this);
			mTextViews[i].setGravity(Gravity.CENTER_HORIZONTAL);
			mTextViews[i].setLayoutParams(layoutParams);
			mTextViews[i].setCompoundDrawablePadding(DeviceUtils.dip2px(
					context, drawablePading));
			linearLayout.addView(mTextViews[i]);
		}
		// The hint is added after the row so it is drawn on top of the faces.
		addView(linearLayout);
		addHintView();
	}
	/** 添加+1  */
	void addHintView() {
		mHintView = new ImageView(context);
		LayoutParams layoutParams = new LayoutParams(-2, -2);
		mHintView.setLayoutParams(layoutParams);
		mHintView.setId(R.id.common_face_hint);
		mHintView.setImageResource(R.drawable.emoji_select_img);
		mHintView.setVisibility(View.GONE);
		addView(mHintView);
	}

	/**
	 * 
	 * @param imges_res
	 *            图片资源
	 * @param texts_res
	 *            文字资源
	 */
	@SuppressWarnings("unused")
	void setStyle(int imges_res, int texts_res) {
		// Once a style is applied this returns early until startAnimator clears the flag, so
		// repeated preset calls do not repaint the faces.
		if (INVALID_STYLE) {
			return;
		}
		Lg.d("=======  设置样式  ====== ");
		mHintView.setVisibility(View.GONE);
		TypedArray images = context.getResources().obtainTypedArray(imges_res);
		TypedArray texts = context.getResources().obtainTypedArray(texts_res);

		int l = mTextViews.length;
		for (int i = 0; i < l; i++) {
			faceText[i] = (String) texts.getText(i);
			int click = 0;
			// Only the last entry is parsed, so only the comment count can replace its label here;
			// for example clickNum[4] = "12" shows "12", while clickNum[0] = "3" still shows the
			// face label.
			if (i == l - 1) {
				try {
					click = Integer.valueOf(clickNum[i]);
				} catch (Exception e) {
					Lg.e(e.toString());
				}
			}
			if (!StringUtils.isBlank(clickNum[i]) && click > 0) {
				mTextViews[i].setText(clickNum[i]);
			} else {
				mTextViews[i].setText(faceText[i]);
			}
			mTextViews[i].setAlpha(1);
			mTextViews[i].setCompoundDrawablesWithIntrinsicBounds(null,
					images.getDrawable(i), null, null);
		}

		images.recycle();
		texts.recycle();
		INVALID_STYLE = true;
	}

	/** 重置样式   重置点击量  */
	public void resetStyle() {
		// Posted so the reset runs on the UI thread queue. Note that setPresetTransformer does
		// nothing while INVALID_STYLE is still true.
		post(new Runnable() {

			@Override
			public void run() {
				System.arraycopy(new String[mTextViews.length], 0, clickNum, 0,
						mTextViews.length);
				currentPosition = -1;
				setTouchEnable(true);
				setPresetTransformer(mFaceStyle);
				Lg.d("====    重置样式  ===== " + "并重置点击量:"
						+ clickNum);
			}

		});
	}

	/**
	 *  设置预设样式
	 * @param faceStyle  样式类型    详见 此类中的FaceStyle
	 */
	private void setPresetTransformer(FaceStyle faceStyle) {
		switch (faceStyle) {
		case Constellation:   //微星座 样式
		case Details:         //详情
			Lg.d("==== 快捷表情样式  微星座样式  ====== ");
			setStyle(R.array.zan_constellation_drawable,
					R.array.zan_constellation_text);
			break;
		case Square:          //星广场 样式
			Lg.d("==== 快捷表情样式  星广场样式  ====== ");
			setStyle(R.array.zan_square_drawable, R.array.zan_sauare_text);
			break;
		case StarSay:
			Lg.d("==== 快捷表情样式  星友说样式  ====== ");
			 setStyle(R.array.zan_starsay_drawable,
			 R.array.zan_starsay_text);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The fifth face is the comment button; it never records a click or moves the selection.
		if (v.getId() == R.id.common_face5) {
			if (mClickFaceListener != null) {
				mClickFaceListener.onClickComment();
			}
			return;
		}
		int selectPosition = -1;
		switch (v.getId()) {
			case R.id.common_face1:
				selectPosition = 0;
				break;
			case R.id.common_face2:
				selectPosition = 1;
				break;
			case R.id.common_face3:
				selectPosition = 2;
				break;
			case R.id.common_face4:
				selectPosition = 3;
				break;
			default:
				break;
		}
		if (mOnZanClickListener != null){
			mOnZanClickListener.onZanClick(selectPosition);
		}
		
		// 点评对应的标签：第一个表情对应编号4
		String index = selectPosition == 0 ? "4" : selectPosition + "";
		boolean searchOnClick = UserOperation.onClickZan(context,
				idtype, contentId, index, authorId);
		if (searchOnClick) {
			setSelectView(selectPosition,index, true);
		} else {
			TipUtils.ShowText(context,"已参与...");
			setArguments(idtype, contentId,clickNum);
		}
		
	}

	/**
	 *   更新样式 本地点击量
	 *   查询数据库前，更新ui
	 * @param selectPosition
	 *               点击位置
	 * @param operate
	 * 		     配置编号
	 */
	private void updateClickNum(int selectPosition, String operate) {
		// A code ending in "NO" only turns an empty or "0" count into "1" and never increments a
		// non-zero count. "0".endsWith(x) is true for "0" and for an empty string.
		if(operate.endsWith("NO")) {
			if (StringUtils.isBlank(clickNum[selectPosition])
					|| "0".endsWith(clickNum[selectPosition])) {
				Lg.d("==== 更新第" + (selectPosition) + "个表情,当前已有0人点击  数量+1");
				clickNum[selectPosition] = "1";
			}
		} else {
			if (StringUtils.isBlank(clickNum[selectPosition])
					|| "0".endsWith(clickNum[selectPosition])) {
				Lg.d("==== 更新第" + (selectPosition) + "个表情,当前已有0人点击  数量+1");
				clickNum[selectPosition] = "1";
			} else {
				Lg.d("====  更新第" + (selectPosition) + "个表情,当前已有"
						+ clickNum[selectPosition] + "人点击  数量+1");
				clickNum[selectPosition] = String.valueOf(
						toInt(clickNum[selectPosition]) + 1);
			}
			Lg.d("======  第" + (selectPosition) + "个表情的点击量更新成功  当前点击量为:"
					+ clickNum[selectPosition]);
		}
	}

	public void setSelectView(String operate,boolean anim){
		// The "NO" suffix is dropped before parsing, e.g. "2NO" becomes 2 and selects face 2,
		// while "4" selects face 0. Any other number takes the else branch and clears the
		// selection.
		int selectPosition = Integer.valueOf(operate.replace("NO", ""));
		if (selectPosition==4){
			setSelectView(0,operate,anim);
		} else if (selectPosition > 0 && selectPosition < 4) {
			setSelectView(selectPosition,operate, anim);
		} else {
				Lg.d("=====  没有点赞操作 仅仅更新ui ======");
			for (int i = 0; i < mTextViews.length; i++) {
				// toInt turns null, blank, "null" or unparsable text into 0, so those faces show
				// their label.
				if (toInt(clickNum[i]) <= 0) {
					mTextViews[i].setText(faceText[i]);
				} else {
					mTextViews[i].setText(clickNum[i]);
				}
				if (mTextViews[i].getAlpha() != 1) {
					mTextViews[i].setAlpha(1);
				}
			}
			mHintView.setVisibility(View.GONE);
			currentPosition = -1;
		}
	}

	int toInt(String text){
		int clickNum = 0;
		if (!StringUtils.isBlank(text) && !"null".equals(text)) {
			try {
				clickNum = Integer.valueOf(text);
			} catch (Exception e) {
				Lg.e(e.toString());
			}
		}
		return clickNum;
	}

	/** 设置选中样式
	 *
	 * @param selectPosition  当前点击位置
	 */
	private void setSelectView(int selectPosition,String operate, boolean anim) {
		if (selectPosition >= 0 && selectPosition < mTextViews.length) {
			// Returning here keeps a face from being counted and animated twice.
			if (currentPosition == selectPosition) {
				return;
			}
			currentPosition = selectPosition;

			Lg.e("======  准备开始动画   ========  "+mTextViews[selectPosition].getWidth());
			startAnimator(selectPosition,operate,anim);

			// Stops before the last view, so the comment face is never dimmed or relabelled.
			for (int i = 0; i < mTextViews.length - 1; i++) {
				if (selectPosition == i) {
				} else {
					mTextViews[i].setAlpha(0.3f);
					mTextViews[i].setText(getClickNumStatus(i));
				}
			}
		}
	}

	String getClickNumStatus(int position){
		String  clickNumStatus ;
		if(clickNum[position]!=null && !StringUtils.isBlank(clickNum[position]) && !"0".equals(clickNum[position])){
			clickNumStatus = clickNum[position];
		} else {
			clickNumStatus = faceText[position];
		}
		return clickNumStatus;
	}

	/**
	 *   开始 平移动画  +1的提示
	 * @param selectPosition
	 *            当前点击位置
	 * @param operate
	 */
	private void startAnimator(int selectPosition,String operate,boolean anim) {
		// Clearing the flag lets the next setStyle call repaint all faces. Touch stays off until
		// resetStyle or setArguments enables it again.
		INVALID_STYLE =false;
		setTouchEnable(false);
		// 更新点击量 !
		updateClickNum(selectPosition,operate);
		TextView selectView = mTextViews[selectPosition]; /* 当前点击的TextView */
		Lg.d("====  设置第" + (selectPosition) + "个表情点击数量为" + clickNum[selectPosition]);
		selectView.setText(clickNum[selectPosition]);

		int height_tv = selectView.getHeight();
		int width_tv = selectView.getWidth();

		Lg.d("====  height_tv:"+height_tv
				+" width_tv:"+width_tv
				+" selectView.getX():"+selectView.getX()
				+" selectView.getY():"+selectView.getY());

		Lg.d("====  mHintView.getHeight:"+mHintView.getHeight()
				+" mHintView.getWidth()："+mHintView.getWidth());

		// The start point is the horizontal center of the tapped face, and vertically just above
		// its text line: bottom minus text size, hint height and drawable padding.
		float position_x_current = selectView.getX() + width_tv / 2;
		float position_y_current = selectView.getY()
				+ height_tv - selectView.getTextSize()
				- mHintView.getHeight() - DeviceUtils.dip2px(context, drawablePading);

		// The x target is the center plus 21 dp minus the hint width; the y target is the face's
		// top edge.
		float position_x_desttiny = position_x_current
				+ DeviceUtils.dip2px(context, 42 / 2)
				- mHintView.getWidth();
		float position_y_destiny = mTextViews[selectPosition].getTop();

		Lg.d("=====  更新+1 的位置 从("+position_x_current
				+","+ position_y_current +") 平移到 ("+ position_x_desttiny
				+","+ position_y_destiny +")");

		// 添加平移动画
		mHintView.setVisibility(View.VISIBLE);
		mTextViews[selectPosition].setAlpha(1);
		mHintView.setX(position_x_current);
		mHintView.setY(position_y_current);
		AnimatorSet animatorSet = new AnimatorSet();

		// With one value each animator runs from the translation left by setX/setY to the target.
		// Duration 0 when anim is false, so the hint jumps straight to its end position.
		ObjectAnimator translationY = ObjectAnimator.ofFloat(mHintView,
				"translationY",
				position_y_destiny);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(mHintView,
						"translationX",
						position_x_desttiny);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(mHintView, "alpha", 0f, 1f);
		animatorSet.playTogether(translationY, alpha,translationX);
		animatorSet.setDuration(anim?200:0);
		animatorSet.start();
	}

	private void setTouchEnable(boolean enable) {
		if (mTextViews[0] != null) {
			// Only the four rating faces are toggled; the comment face stays clickable. The null
			// check covers calls made before the views exist.
			for (int i = 0; i < mTextViews.length - 1; i++) {
				mTextViews[i].setEnabled(enable);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 列表回收的行离开窗口后还会再用：只在页面关闭时解除引用
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			ActivityPageManager.unbindReferences(this);
		}
	}

	private void setPresetTransformer(int item) {
		// Ordinals are 0 Constellation, 1 Square, 2 StarSay and 3 Details; any other value applies
		// no style.
		for (final FaceStyle t : FaceStyle.values()) {
			if (t.ordinal() == item) {
				setPresetTransformer(t);
				break;
			}
		}

	}

	public void setArguments(String idtype, String contentId) {
		// authorId defaults to "-1" in both short overloads.
		setArguments(idtype, contentId, "-1", null);
	}

	public void setArguments(String idtype, String contentId,
							 String... clickNum) {
		setArguments(idtype, contentId, "-1", clickNum);
	}

	public void setArguments(String idtype, String contentId, String authorId,
							 String... clickNum) {
		this.idtype = idtype;
		this.contentId = contentId;
		this.authorId = authorId;
		// A false flag means a face was selected since the style was last applied, so the
		// selection is cleared and touch is re-enabled.
		if (!INVALID_STYLE) {
			currentPosition = -1;
			setTouchEnable(true);
		}
		Lg.d("====  设置参数  准备更新数据  -------");
		if (clickNum != null && clickNum.length > 0) {
			// Only the given entries are copied, so a shorter array leaves the remaining slots as
			// they were. More than five entries throws ArrayIndexOutOfBoundsException.
			System.arraycopy(clickNum, 0, this.clickNum, 0, clickNum.length);
		} else {
			System.arraycopy(new String[mTextViews.length], 0, this.clickNum, 0,
					mTextViews.length);
		}
		// Runs later on the UI thread and applies the stored state with anim set to false, so no
		// transition is shown.
		post(new Runnable() {
			
			@Override
			public void run() {
				String operate = UserOperation.getClickState(context,
						idtype, contentId);
				setSelectView(operate,false);
			}
		});

	}

	/** 更新评论量 */
	public void setCommentNum(int commentNum) {
		// Zero or negative counts leave the current text in place.
		if (commentNum > 0) {
			clickNum[mTextViews.length - 1] = String.valueOf(commentNum);
			mTextViews[mTextViews.length - 1]
					.setText(clickNum[mTextViews.length - 1]);
		}

	}

	/**
	 * 样式
	 */
	private enum FaceStyle {
		Constellation("Constellation"),
		Square("Square"),
		StarSay("StarSay"),
		Details("Details");

		private final String name;

		FaceStyle(String s) {
			name = s;
		}

		/**
		 * An overload taking a String, not an override of Object.equals; it compares the display
		 * name.
		 */
		public boolean equals(String other) {
			return (other == null) ? false : name.equals(other);
		}

		public String toString() {
			return this.name;
		}
	}
}
