/*
 * Rotatable image wheel split into equal sectors that the user can drag, fling or tap; it reports
 * the sector index it settles on. onTouch turns each touch into an angle around the view center
 * and rotates the image matrix by the change. totalRotation adds up every rotation so
 * setCenterPosition can count the sectors crossed, snap to a sector middle and notify the
 * listener. Taps and flings go through the gesture detector and post a FlingRunnable, which keeps
 * turning the wheel on later frames. Clearing allowRotating on finger down stops any running
 * animation.
 */
package com.eltavo.constellation.matching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MyCircle extends ImageView implements View.OnTouchListener {

    String TAG = "MyCircle";

    private Context context;
    private GestureDetector mGestureDetector;
    private int wheelWidth;
    private int wheelHeight;
    private Matrix matrix;
    private Bitmap imageOriginal, imageScaled;
    /**
     * Angle of the last touch point, so each move rotates by the difference from it.
     */
    private double startAngle;
    private double totalRotation;
    /**
     * Indexed 1 to 4 by getQuadrant, so index 0 is never set. It is reset on each down, so it
     * records which quadrants the current gesture has passed through.
     */
    private boolean[] quadrantTouched;
    private boolean allowRotating;
    private int divAngle;
    private boolean snapToCenterFlag = true;
    private int divCount;
    private int selectedPosition;
    /**
     * Holds the selected index plus one, modulo divCount, and is carried over from one snap to the
     * next.
     */
    private int top;
    private OnCircleChangeListener mOnCircleChangeListener;

    public MyCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        allowRotating = true;
    }

    private void init(Context context) {
        this.context = context;
        // setImageMatrix in rotateWheel only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        selectedPosition = 0;
        mGestureDetector = new GestureDetector(context, gestureListener);
        quadrantTouched = new boolean[] { false, false, false, false, false };
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        // With 12 sectors each one is 30 degrees and totalRotation starts at -15, half a sector
        // back, which is why an untouched wheel snaps to index 0.
        setDivCount(12);

        this.setOnTouchListener(this);

    }

    // registered to parse raw Motion Events on the view to implement manual
    // touch scrolling.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // calculates the starting angle quadrant wise.
                startAngle = getAngle(event.getX(), event.getY());
                for (int i = 0; i < quadrantTouched.length; i++) {
                    quadrantTouched[i] = false;
                }
                // A running FlingRunnable stops on its next frame, because run only rotates and
                // reposts while this is true.
                allowRotating = false;
                break;

            case MotionEvent.ACTION_UP:
                // This happens before the detector sees the UP event below, so a tap or fling
                // detected from this event can still animate.
                allowRotating = true;
                setCenterPosition();
                break;

            case MotionEvent.ACTION_MOVE:
                double currentAngle = getAngle(event.getX(), event.getY());
                // Angles grow counterclockwise, while a positive postRotate turns the image
                // clockwise on screen, so start minus current makes the image follow the finger.
                rotateWheel((float) (startAngle - currentAngle));
                startAngle = currentAngle;
                break;
            default:
                break;
        }

        // set the touched quadrant to true
        quadrantTouched[getQuadrant(event.getX() - (wheelWidth / 2),
                wheelHeight - event.getY() - (wheelHeight / 2))] = true;

        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size is kept, so later size changes leave the rotation center
        // unchanged.
        if (wheelHeight == 0 || wheelWidth == 0) {
            wheelHeight = h;
            wheelWidth = w;
        }
    }

    // rotate the main image
    private void rotateWheel(float degrees) {

        matrix.postRotate(degrees, (wheelWidth / 2), (wheelHeight / 2));
        setImageMatrix(matrix);
        // setCenterPosition derives the sector from this sum alone, so every rotation must go
        // through this method.
        totalRotation += degrees;
    }

    // Get the angle at which the finger touch occurs from the +ve X axis.
    // x = event.getX()-wheelWidth/2
    // y = wheelHeight - event.getY()-wheelHeight/2
    private double getAngle(double xTouch, double yTouch) {
        // y is flipped so it grows upward. The result is in degrees counterclockwise from the
        // right of the center: directly right gives 0, above gives 90, x=-1, y=-1 gives
        // 180+45=225, and x=1, y=-1 gives 360-45=315.
        double x = xTouch - (wheelWidth / 2d);
        double y = wheelHeight - yTouch - (wheelHeight / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);

            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                return 0;
        }
    }

    public void setDivCount(int count) {
        divCount = count;
        // Integer division: 12 gives 30; a count that doesn't divide 360 loses the remainder, and
        // 0 throws ArithmeticException.
        divAngle = 360 / count;
        totalRotation = divAngle/2 * -1;

    }

    public int getDivCount() {
        return divCount;
    }

    // get Quadrant of the pointing finger.
    private static int getQuadrant(double x, double y) {
        if (x >= 0)
            return y >= 0 ? 1 : 4;
        else
            return y >= 0 ? 2 : 3;
    }

    // snaps the wheel to the middle of the current sector and reports the
    // selected position.
    public void setCenterPosition() {
        // With 12 sectors, an untouched wheel has -15, which normalizes to 345. 345/30 gives 11
        // sectors crossed, top=(12+0-11)%12=1, the remainder is 15 and the leftover is 0, so index
        // 0 is reported. Dragging +50 from there gives 65: 2 sectors crossed, top=(12+1-2)%12=11,
        // the remainder is 5, the wheel turns 10 more degrees, and index 10 is reported.
        totalRotation %= 360;
        totalRotation = totalRotation < 0 ? totalRotation + 360 : totalRotation;

        int no_of_divs_crossed = (int) (totalRotation / divAngle);// No. of sectors crossed
        top = (divCount + top - (no_of_divs_crossed)) % (divCount);
        totalRotation = totalRotation % divAngle;
        if (snapToCenterFlag) {
            double leftover = ((divAngle / 2) - totalRotation);

            // This is important, it places the wheel in proper position(Center
            // mode)
            rotateWheel((float) leftover);
            // Resets the remainder to the sector middle, the same half-sector offset that
            // setDivCount starts from.
            totalRotation = divAngle/2 ;
        }

        // top 0 wraps to the last index.
        if (top == 0)
            selectedPosition = divCount - 1;
        else
            selectedPosition = top - 1;

        if (mOnCircleChangeListener != null) {
            mOnCircleChangeListener.onSelectionChange(selectedPosition);
        }
    }

    public void setOnCircleChangeListener(
            OnCircleChangeListener mOnCircleChangeListener) {
        this.mOnCircleChangeListener = mOnCircleChangeListener;

    }

    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            double clickedAngle = getAngle(e.getX(), e.getY());

            int quadrant = getQuadrant(e.getX() - (wheelWidth / 2),
                    wheelHeight - e.getY() - (wheelHeight / 2));
            // Turns the tap angle into a signed distance from 90 degrees, positive on the left
            // half and negative on the right. A tap at 180 gives 90, a tap at 0 gives -90, and a
            // tap at 315 gives 225-360=-135.
            clickedAngle = Math.abs(clickedAngle - 90);
            if (quadrant == 4) {
                clickedAngle = clickedAngle - 360;
            } else if (quadrant == 1) {
                clickedAngle = clickedAngle * -1;
            }

            // With minOffset set, the wheel turns 5 degrees per frame until tempVelocity reaches
            // the amount; 90 takes 18 frames, and 5 or less does nothing. The setCenterPosition
            // call below runs before this runnable starts, and the runnable calls it again when it
            // finishes.
            post(new FlingRunnable((float) clickedAngle,true));
            startAngle = 90;
            setCenterPosition();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            int quad1 = getQuadrant(e1.getX() - (wheelWidth / 2), wheelHeight
                    - e1.getY() - (wheelHeight / 2));
            int quad2 = getQuadrant(e2.getX() - (wheelWidth / 2), wheelHeight
                    - e2.getY() - (wheelHeight / 2));

            // Speed is the sum of both velocity components. It is negated for the listed start and
            // end quadrant pairs; some pairs also depend on which component is larger or on
            // whether quadrant 3 was touched.
            double velocity = 0;
            if ((quad1 == 2 && quad2 == 2 && Math.abs(velocityX) < Math
                    .abs(velocityY))
                    || (quad1 == 3 && quad2 == 3)
                    || (quad1 == 1 && quad2 == 3)
                    || (quad1 == 4 && quad2 == 4 && Math.abs(velocityX) > Math
                    .abs(velocityY)) || ((quad1 == 2 && quad2 == 3)
                    || (quad1 == 3 && quad2 == 2)
                    || (quad1 == 3 && quad2 == 4)
                    || (quad1 == 4 && quad2 == 3)
                    || (quad1 == 2 && quad2 == 4 && quadrantTouched[3])
                    || (quad1 == 4 && quad2 == 2 && quadrantTouched[3]))) {
                velocity = -1 * (velocityX + velocityY);
            } else {
                velocity = (velocityX + velocityY);
            }

            post(new FlingRunnable((float) velocity));

            return true;
        }
    };

    private class FlingRunnable implements Runnable {
		private float velocity;
		private float tempVelocity=3.0f;
		private boolean minOffset;

		public FlingRunnable(float velocity,boolean minOffset) {
			this.velocity = velocity;
			this.minOffset = minOffset;
		}

		public FlingRunnable(float velocity) {
			this(velocity,false);
		}

		@Override
		public void run() {
			if(Math.abs(velocity) > 5 && allowRotating && !minOffset){
				if(!(Math.abs(velocity) < 200)){
					// Each frame turns velocity/180 degrees and divides the velocity by 1.0666.
					// Starting from 2000, that is about 36 frames and roughly 160 degrees before
					// it drops under 200 and snaps. A magnitude of 5 or less stops without
					// snapping.
					rotateWheel(velocity/180.0f);
					startAngle = velocity;
					velocity = (velocity/1.0666f);
					post(this);
				}else{
					setCenterPosition();
				}
			}else if(minOffset && Math.abs(velocity) > 5 && allowRotating){
				// tempVelocity is the degrees turned so far plus 3.
				if (!(Math.abs(velocity) <= tempVelocity)) {
					rotateWheel(velocity>0? 5:-5);
					startAngle = tempVelocity;
					tempVelocity = tempVelocity + 5;
					post(this);
				}else{
					setCenterPosition();
				}
			}
		}
	}

}
