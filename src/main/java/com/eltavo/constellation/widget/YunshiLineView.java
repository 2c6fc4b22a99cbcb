/*
 * Draws a fixed-height chart made of three layers. The first is a background bitmap stretched to
 * the screen width. The second is a day label and faint vertical line at each x position, and the
 * third is a coloured curve through the points built from per-segment cubic coefficients. Callers
 * set xList, yList, the spacing d and the four coefficient arrays, then call startAnim or
 * notifyView. Drawing the curve also stores eleven sampled points per segment in pointMap, and a
 * Timer posts ticks to a Handler that steps a marker ImageView along them. recycle clears the data
 * and context so later calls return early.
 */
package com.eltavo.constellation.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class YunshiLineView extends RelativeLayout {

	ValueAnimator anima;
	private int ivHeight;
	private int ivWidth;
	private ImageView imageView;

	private Bitmap mBitMap;
	private int mBitMapHeight;
	private int viewHeight;
	private HashMap<Integer, int[]> colorsMap;
	/**
	 * Pixel x of each point. Drawing uses only as many points as the shorter of xList and yList.
	 */
	private List<Float> xList = new ArrayList<Float>();
	private List<Float> yList = new ArrayList<Float>();
	private Paint textPint;
	private int textHeight = 28;
	/**
	 * Pixel distance between neighbouring points. The curve code uses it to map point i to unit
	 * position i + 1 and back, and a value of 0 means only the bitmap is drawn.
	 */
	private float d;
	/**
	 * Labels are read by point index, so drawing supports at most seven points.
	 */
	private String[] xNamesArray = { "Mon", "Tues", "Wed", "Thur", "Fri", "Sat",
			"Sun" };
	private Paint verticalPaint;
	private Paint curvesPaint;
	private Paint whiteLinePaint;
	private boolean once;

	/**
	 * Step in unit positions between curve samples. Ten steps span one segment, so j = 10 lands on
	 * the next point.
	 */
	float dx = 0.1f;
	/**
	 * Segment i follows y = a + b*t + c*t^2 + d*t^3 with t = x - (i + 1), using slot i of these
	 * four arrays.
	 */
	float[] aArray = new float[6];
	float[] bArray = new float[6];
	float[] cArray = new float[6];
	float[] dArray = new float[6];
	private Context context;
	/**
	 * Index of the point the marker should end on. With 0, the marker is placed without animation.
	 */
	private int newDataNum;
	private Timer timer;
	/**
	 * Maps each segment index to its samples from j = 0 to 10. drawCurves fills it, and the
	 * animation ticks read it.
	 */
	private Map<Integer, List<PointF>> pointMap = new HashMap<Integer, List<PointF>>();
	private int index = 0;
	private AnimaEndListener mAnimaEndListener;
	private View popUpView;

	public YunshiLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.fortune_point_img);
		// Added at index 0 so it stays behind later children, and hidden until a point position is
		// known.
		addView(imageView, 0);
		imageView.setVisibility(View.INVISIBLE);
		initColors();

		mBitMap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.fortune_float_img)).getBitmap();
		setWillNotDraw(false);// 如果设为了true，则view不走onDraw方法
		initTextPint();
		initVerticalLinePaint();
		initWhiteLinePaint();
		initCurvesPaint();
	}

	public ImageView getPointView() {
		return imageView;
	}

	private void initColors() {
		colorsMap = new HashMap<Integer, int[]>();
		// Keys 0 to 5 each hold one four-shade set per segment, matching the six coefficient
		// slots.
		colorsMap.put(0, new int[] { 0xffebccf5, 0xffc9c9ee, 0xff9dc4e6,
				0xff79bfdf });
		colorsMap.put(1, new int[] { 0xff66bddb, 0xff53bcd7, 0xff3fbcd3,
				0xff39bdd4 });
		colorsMap.put(2, new int[] { 0xff39c3db, 0xff3fc9df, 0xff48d0e5,
				0xff53d7e9 });
		colorsMap.put(3, new int[] { 0xff68e1f4, 0xff7be9f6, 0xff89eff6,
				0xff92f1f2 });
		colorsMap.put(4, new int[] { 0xff9ef3e9, 0xffabf3db, 0xffb9f3ca,
				0xffc3f2bd });
		colorsMap.put(5, new int[] { 0xffcbf0b1, 0xffd0efa7, 0xffdcee98,
				0xffe9f088 });
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Scaling and sizing run only on the first measure pass, and later passes reuse
		// viewHeight.
		if (!once) {
			mBitMapHeight = mBitMap.getHeight();
			int screenWidth = DeviceUtils.getScreenWidth(context);
			// Stretches the bitmap to the full screen width while keeping its height, and mBitMap
			// becomes the scaled copy.
			mBitMap = Bitmap.createScaledBitmap(mBitMap, screenWidth,
					mBitMapHeight, true);

			Lg.e("mBitMap2:" + mBitMap);

			Bitmap ivBitmap = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.fortune_point_img)).getBitmap();
			ivHeight = ivBitmap.getHeight();
			Lg.e("----------ivHeight-------:" + ivHeight + " ---ivWidth:"
					+ ivWidth);
			// The marker is treated as square, so its width for centring is taken from its height.
			ivWidth = ivHeight;

			// The extra textHeight pixels under the bitmap hold the day labels, which are drawn at
			// viewHeight - 6.
			viewHeight = mBitMapHeight + textHeight;

			measureChildren(widthMeasureSpec, heightMeasureSpec);
			once = true;
		}

		setMeasuredDimension(sizeWidth, viewHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBackground(canvas);
	}

	private void drawBackground(Canvas canvas) {

		canvas.drawBitmap(mBitMap, 0, 0, null);

		// Until positions and spacing arrive, only the background is drawn, and pointMap stays
		// unfilled.
		if (xList.size() == 0 || yList.size() == 0 || d == 0) {
			return;
		}

		int size;
		if (xList.size() < yList.size()) {
			size = xList.size();
		} else {
			size = yList.size();
		}

		for (int i = 0; i < size; i++) {
			canvas.drawText(xNamesArray[i], xList.get(i) + 1, viewHeight - 6,
					textPint);

			canvas.drawLine(xList.get(i) + 1, 0, xList.get(i) + 1,
					mBitMapHeight, verticalPaint);
		}

		drawCurves(canvas);

	}

	private void drawCurves(Canvas canvas) {
		int size;
		if (xList.size() < yList.size()) {
			size = xList.size();
		} else {
			size = yList.size();
		}
		for (int i = 0; i < size - 1; i++) {// 点的个数
			// Converts point i's pixel x to its unit position. With xList[0] = 40, d = 100 and
			// xList[2] = 240, this gives 200 / 100 + 1 = 3, which is i + 1.
			int conversionX = (int) ((xList.get(i) - xList.get(0)) / d + 1);
			float startX = xList.get(i);
			float startY = yList.get(i);

			List<PointF> pointList = new ArrayList<PointF>();

			// The first segment is checked before the last, so with only two points the single
			// segment takes this branch.
			if (i == 0) {
				// Starts at j = -4 to draw 0.4 units left of the first point along the same cubic.
				// Those lead-in samples are left out of pointList.
				for (int j = -4; j < 11; j++) {

					if (j <= -1) {
						curvesPaint.setColor(colorsMap.get(i)[1]);

					} else if (j > -1 && j <= 4) {
						curvesPaint.setColor(colorsMap.get(i)[1]);

					} else if (j > 4 && j <= 8) {
						curvesPaint.setColor(colorsMap.get(i)[2]);

					} else if (j > 8 && j <= 10) {
						curvesPaint.setColor(colorsMap.get(i)[3]);
					}

					double x = conversionX + dx * j;
					double y = aArray[i] + bArray[i] * (x - (i + 1))
							+ cArray[i] * Math.pow((x - (i + 1)), 2) + dArray[i]
							* Math.pow(x - (i + 1), 3);

					// Maps the unit position back to pixels: x = 1 is xList[0], and each unit adds
					// d.
					float stopX = (float) (xList.get(0) + (x - 1) * d);
					float stopY = (float) y;

					// When the sampled x exactly equals the next point's x, the segment end snaps
					// to the given y.
					if (j == 10 && stopX == xList.get(i + 1)) {
						stopY = yList.get(i + 1);
					}

					// Each sample is joined to the previous one by a straight line, so the curve
					// is a chain of short pieces.
					canvas.drawLine(startX, startY, stopX, stopY, curvesPaint);

					if (j >= 0 && j <= 10) {
						PointF p = new PointF(stopX, stopY);
						pointList.add(p);
					}
					startX = stopX;
					startY = stopY;
				}
				pointMap.put(i, pointList);
			} else {

				if (i == size - 2) {

					// The last segment runs to j = 14, drawing 0.4 units past the final point, but
					// only samples up to j = 10 go into pointList.
					for (int j = 0; j < 15; j++) {

						if (j <= 4) {
							curvesPaint.setColor(colorsMap.get(i)[0]);

						} else if (j > 4 && j <= 8) {
							curvesPaint.setColor(colorsMap.get(i)[1]);

						} else if (j > 8 && j <= 12) {
							curvesPaint.setColor(colorsMap.get(i)[2]);

						} else if (j > 12 && j <= 14) {
							curvesPaint.setColor(colorsMap.get(i)[3]);
						}

						double x = conversionX + dx * j;
						double y = aArray[i] + bArray[i] * (x - (i + 1))
								+ cArray[i] * Math.pow((x - (i + 1)), 2)
								+ dArray[i] * Math.pow(x - (i + 1), 3);

						float stopX = (float) (xList.get(0) + (x - 1) * d);
						float stopY = (float) y;

						if (j == 10 && stopX == xList.get(i + 1)) {
							stopY = yList.get(i + 1);
						}

						if (j >= 0 && j <= 10) {
							PointF p = new PointF(stopX, stopY);
							pointList.add(p);
						}

						canvas.drawLine(startX, startY, stopX, stopY,
								curvesPaint);
						startX = stopX;
						startY = stopY;

					}
					pointMap.put(i, pointList);
				} else {
					for (int j = 0; j < 11; j++) {

						// A j of 5 or 6 matches no branch and keeps the shade set at j = 4.
						if (j <= 2) {
							curvesPaint.setColor(colorsMap.get(i)[0]);

						} else if (j > 2 && j <= 4) {
							curvesPaint.setColor(colorsMap.get(i)[1]);

						} else if (j > 6 && j <= 8) {
							curvesPaint.setColor(colorsMap.get(i)[2]);

						} else if (j > 8 && j <= 10) {
							curvesPaint.setColor(colorsMap.get(i)[3]);
						}

						double x = conversionX + dx * j;
						double y = aArray[i] + bArray[i] * (x - (i + 1))
								+ cArray[i] * Math.pow((x - (i + 1)), 2)
								+ dArray[i] * Math.pow(x - (i + 1), 3);

						float stopX = (float) (xList.get(0) + (x - 1) * d);
						float stopY = (float) y;

						if (j == 10 && stopX == xList.get(i + 1)) {
							stopY = yList.get(i + 1);
						}

						PointF p = new PointF(stopX, stopY);
						pointList.add(p);
						canvas.drawLine(startX, startY, stopX, stopY,
								curvesPaint);
						startX = stopX;
						startY = stopY;

					}
					pointMap.put(i, pointList);
				}

			}
		}

	}

	private void initTextPint() {
		this.textPint = new Paint();
		this.textPint.setColor(0x99ffffff);
		this.textPint.setTextSize(20);
		this.textPint.setTextAlign(Paint.Align.CENTER);
	}

	private void initVerticalLinePaint() {
		int lineColor = 0x33d5d4d0;
		this.verticalPaint = new Paint();
		this.verticalPaint.setAntiAlias(true);
		this.verticalPaint.setStyle(Paint.Style.STROKE);
		this.verticalPaint.setStrokeWidth(1);
		this.verticalPaint.setColor(lineColor);
	}

	private void initWhiteLinePaint() {
		this.whiteLinePaint = new Paint();
		this.whiteLinePaint.setAntiAlias(true);
		this.whiteLinePaint.setStyle(Paint.Style.STROKE);
		this.whiteLinePaint.setStrokeWidth(2f);
		this.whiteLinePaint.setColor(0xffffffff);
	}

	private void initCurvesPaint() {
		this.curvesPaint = new Paint();
		this.curvesPaint.setAntiAlias(true);
		this.curvesPaint.setStyle(Paint.Style.STROKE);
		this.curvesPaint.setStrokeWidth(5);
	}

	public void setYList(List<Float> yList) {
		this.yList = yList;
	}

	public void setXList(List<Float> xList) {
		this.xList = xList;
	}

	public void startAnim() throws Exception {
		if (context == null) {
			return;
		}
		// Until data is ready, this posts message 1. Its handler invalidates and calls startAnim
		// again.
		if (xList.size() == 0 || yList.size() == 0 || d == 0) {
			// 数据未就绪，稍后重试
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
			return;
		}

		// With no earlier point, the marker is placed directly and the listener fires at once.
		if (newDataNum == 0) {
			// Subtracting half the marker size centres it on the point, and the int division
			// rounds down for odd sizes.
			float endValueX = xList.get(newDataNum) - ivWidth / 2;
			float endValueY = yList.get(newDataNum) - ivHeight / 2;

			imageView.setX(endValueX);
			imageView.setY(endValueY);
			imageView.setVisibility(View.VISIBLE);

			if (mAnimaEndListener != null) {
				mAnimaEndListener.onAnimatorEnd();
			}

		} else {
			// The animation runs along segment newDataNum - 1, from the previous point to the new
			// one.
			int oldDataNum = newDataNum - 1;
			float startValueX = xList.get(oldDataNum) - ivWidth / 2;
			float startValueY = yList.get(oldDataNum) - ivHeight / 2;

			imageView.setX(startValueX);
			imageView.setY(startValueY);
			imageView.setVisibility(View.VISIBLE);

			index = 0;
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					if (handler != null) {
						handler.sendEmptyMessage(2);
					}
				}
			};

			// The first tick comes after 10 ms, then one every 90 ms, so eleven moves plus the
			// closing tick take about one second.
			timer.schedule(task, 10, 90);
		}

	}

	/**
	 * Built without a looper argument, so it is bound to the thread that creates the view. The
	 * Timer thread only sends messages, and the marker moves on this handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (context == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				postInvalidate();
				try {
					startAnim();
				} catch (Exception e) {
					Lg.e("" + e);
				}
				break;

			case 2:
				// After the eleventh sample, the listener is notified and the timer is cancelled.
				if (index == 11) {
					if (mAnimaEndListener != null) {
						mAnimaEndListener.onAnimatorEnd();
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					break;
				}

				if (pointMap == null) {
					return;
				}
				// Until drawCurves has stored at least two segments, ticks return without moving,
				// and the timer keeps firing.
				if (pointMap == null || pointMap.size() < 2) {
					return;
				}

				List<PointF> pointList = pointMap.get(newDataNum - 1);
				if (pointList == null) {
					return;
				}

				// index stays within 0 to 10 because the check above stops at 11, and each stored
				// list holds eleven points.
				PointF point = pointList.get(index);
				if (point == null) {
					return;
				}

				imageView.setX(point.x - ivWidth / 2);
				imageView.setY(point.y - ivHeight / 2);
				index++;

				break;
			default:
				break;
			}
		};
	};

	public interface AnimaEndListener {
		void onAnimatorEnd();

	}

	public void setNewDataNum(int newDataNum) {
		this.newDataNum = newDataNum;
	}

	public void setPopUpView(View popUpView) {
		this.popUpView = popUpView;
	}

	public void setAnimaEndListener(AnimaEndListener listener) {
		this.mAnimaEndListener = listener;
	}

	/**
	 * Places the marker on point newDataNum at once, without animation, and requests a redraw.
	 */
	public void notifyView() {

		if (context == null) {
			return;
		}

		if (yList == null) {
			return;
		}
		if (yList.size() == 0) {
			return;
		}

		if (xList == null) {
			return;
		}

		setWillNotDraw(false);
		float fx = xList.get(newDataNum);
		float fy = yList.get(newDataNum);
		imageView.setX(fx - ivWidth / 2);
		imageView.setY(fy - ivHeight / 2);
		imageView.setVisibility(View.VISIBLE);

		invalidateView();
	}

	private void invalidateView() {
		// invalidate is called on the main thread, and postInvalidate queues the redraw from any
		// other thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	public void setD(float d) {
		this.d = d;
	}

	public void setaArray(float[] aArray) {
		this.aArray = aArray;
	}

	public void setbArray(float[] bArray) {
		this.bArray = bArray;
	}

	public void setcArray(float[] cArray) {
		this.cArray = cArray;
	}

	public void setdArray(float[] dArray) {
		this.dArray = dArray;
	}

	public void setAnima(ValueAnimator anima) {
		this.anima = anima;
	}

	public List<Float> getxList() {
		return xList;
	}

	/**
	 * Afterwards context is null, so startAnim, notifyView and queued handler messages return
	 * early. Timer tasks stop sending because handler is null.
	 */
	public void recycle() {
		if (xList != null) {
			xList.clear();
			xList = null;
		}

		if (yList != null) {
			yList.clear();
			yList = null;
		}

		if (colorsMap != null) {
			colorsMap.clear();
			colorsMap = null;
		}

		if (pointMap != null) {
			pointMap.clear();
			pointMap = null;
		}

		context = null;

		aArray = null;
		bArray = null;
		cArray = null;
		dArray = null;
		mBitMap = null;
		handler = null;
		timer = null;
	}

	public interface GetArrayListener {
		void getArrayFinished();
	}
}
