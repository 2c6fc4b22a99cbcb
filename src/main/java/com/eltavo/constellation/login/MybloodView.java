/*
 * Lays out its first child in the centre and places every other visible child on a circle around
 * it, stepping 45 degrees clockwise from 45 degrees. It also draws a white stroked arc of four
 * steps (180 degrees) through those positions. onMeasure records the centre child's size and a
 * single shared satellite size. onLayout derives the radius from these values, which onDraw then
 * reuses for the arc, so measure must run before layout and layout before draw. At least one child
 * is required.
 */
package com.eltavo.constellation.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.lg.Lg;

public class MybloodView extends ViewGroup {

    /**
     * Reset on every measure pass, unlike childWidth and childHeight.
     */
    private int mMaxChildWidth = 0;// 孩子中最大宽度  
    private int mMaxChildHeight = 0;// 孩子中最大高度  

    /**
     * Captured from the first satellite measured and kept afterwards, since they are only assigned
     * while one of them is still zero.
     */
    private int childWidth = 0;//小角标的宽，高
    private int childHeight = 0;

    /**
     * Assigned in onLayout and read in onDraw, so drawing before the first layout uses 0.
     */
    private int radius = 0;//布局在圆上，这个为半径
    private float firstAngle = 45;
    float intervalAngle = 45;

    int circleHeight;
    int circleWidth;

    int circleLine = 0xFFFFFFFF;

    int centerWidth;
    int centerHeight;

    /**
     * Added to the x position of the arc, the centre child and each satellite, so the whole figure
     * shifts together.
     */
    int marinLeft;

    public MybloodView(Context context) {
        this(context, null);
    }

    public MybloodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MybloodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    void initView(AttributeSet attrs) {
        // A ViewGroup skips onDraw by default; without this the arc is never drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circleHeight = getHeight();
        circleWidth = getWidth();
        Paint paint = new Paint();
        paint.setColor(circleLine);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // The arc's bounding square is centred on the view, offset by marinLeft. Canvas angles run
        // clockwise from the positive x axis, so a sweep from 45 to 225 degrees passes through the
        // bottom and the left.
        int left = (circleWidth - radius * 2) / 2 + marinLeft;
        int top = (circleHeight - radius * 2) / 2;
        RectF mRectF = new RectF(left, top, left + radius * 2, top
                + radius * 2);
        canvas.drawArc(mRectF, firstAngle, 4 * intervalAngle,
                false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mMaxChildWidth = 0;
        mMaxChildHeight = 0;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);

        // Throws if there are no children, since child 0 is always treated as the centre.
        View view = getChildAt(0);
        view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        centerHeight = view.getMeasuredHeight();
        centerWidth = view.getMeasuredWidth();

        int count = getChildCount();
        // 找出其余孩子中最大的宽度和高度  
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                mMaxChildWidth = Math.max(mMaxChildWidth,
                        child.getMeasuredWidth());
                mMaxChildHeight = Math.max(mMaxChildHeight,
                        child.getMeasuredHeight());
            }
        }

        // The second pass forces every visible satellite to the largest measured size, so all of
        // them share one slot size on the circle.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                mMaxChildWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                mMaxChildHeight, MeasureSpec.EXACTLY);
        // 以最大宽高重新测量孩子  
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                // 取第一个测量到的孩子的宽高作为子视图的宽高  
                if (childHeight == 0 || childWidth == 0) {
                    childHeight = child.getMeasuredHeight();
                    childWidth = child.getMeasuredWidth();
                }
            }
        }
        // The view's own size comes from the circle of satellites around the centre view. onLayout
        // only logs when the circle is larger than the view.
        int diameter = (centerWidth / 2 + childWidth) * 2;
        setMeasuredDimension(resolveSize(diameter + childWidth, widthMeasureSpec),
                resolveSize(Math.max(diameter + childHeight, centerHeight), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int layoutWidth = r - l;
        int layoutHeight = b - t;
        int childCount = getChildCount();

        radius = centerWidth / 2 + childWidth * 1;
        // Logs when the circle's diameter is smaller than the larger side of the laid-out area.
        if (radius * 2 < (layoutHeight > layoutWidth ? layoutHeight : layoutWidth)) {
            Lg.e("MybloodView is too small");
        }

        float angleDelay = intervalAngle;
        float angle = firstAngle;

        View center = getChildAt(0);
        int centerLeft = (layoutWidth - centerWidth) / 2 + marinLeft;
        int centerTop = (layoutHeight - centerHeight) / 2;
        center.layout(centerLeft, centerTop, centerLeft + centerWidth,
                centerTop + centerHeight);

        for (int i = 1; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Keeps the angle within 0 to 360. For example, a ninth satellite would reach 405 and
            // be placed at 45.
            if (angle > 360) {
                angle = angle - 360;
            } else if (angle < 0) {
                angle = angle + 360;
            }
            // The child is centred on the point at radius and angle from the layout centre; y
            // grows downward, so positive sines place it below the centre.
            int left = Math.round((float) (layoutWidth / 2 - childWidth / 2 + radius
                    * Math.cos(Math.toRadians(angle)))) + marinLeft;
            int top = Math.round((float) (layoutHeight / 2 - childHeight / 2 + radius
                    * Math.sin(Math.toRadians(angle))));
            child.layout(left, top, left + childWidth, top + childHeight);
            angle += angleDelay;
        }
    }

}
