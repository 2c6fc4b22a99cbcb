/*
 * Shows the image at the "imgurl" extra full screen, in an ImageView built in code, on black and
 * scaled to fit. A tap closes the activity.
 */
package com.eltavo.constellations;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 查看大图：全屏显示 intent 中 "imgurl" 的图片，点一下关闭
 */
public class LookImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
		String imgurl = getIntent().getStringExtra("imgurl");
		// Without the extra the screen stays black, and a tap still closes it.
		if (imgurl != null) {
			// Glide is bound to this activity.
			Glide.with(this).load(imgurl).into(imageView);
		}
	}
}
