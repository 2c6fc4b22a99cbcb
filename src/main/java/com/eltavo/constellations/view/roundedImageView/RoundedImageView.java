/*
 * Clips the image's drawing to a circle at the view's centre whose diameter is the smaller side. A
 * 200×100 view shows a 100 px circle in the middle.
 */
package com.eltavo.constellations.view.roundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的ImageView：以宽高中较小者为直径，只画圆内的部分（头像）
 */
public class RoundedImageView extends ImageView {
	private Path path = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so it follows size changes. save and restore limit the
		// clip to the superclass drawing.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
