/*
 * Turns the match pop-up view into one image and saves it to the camera folder. getBitmapFromView
 * builds a white rounded-corner background with createMatchBgBitmap, then renders the title, user
 * and user-info sub-views and the seal with convertViewToBitmap and stacks them at offsets from
 * dimension resources. The finished bitmap goes to saveBitmapToCamera, which returns the saved
 * file's path or null. The sub-views must already be laid out, since their current sizes set the
 * bitmap sizes.
 */
package com.eltavo.constellation.ui.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;

import com.belvatix.utils.DeviceUtils;
import com.eltavo.constellation.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取View的截屏图片
 */
public class ViewUtils {

	/**
	 * Computed once, when the class loads, from the external storage root; every save goes into
	 * this folder.
	 */
	public static String DCIMCamera_PATH = Environment
			.getExternalStorageDirectory() + "/DCIM/Camera/";

	/**
	 * 将View转换为Bitmap
	 */
	private static Bitmap convertViewToBitmap(View view, int bitmapWidth,
			int bitmapHeight) {
		// Both specs are EXACTLY, so the view is measured to the given size whatever its layout
		// params ask for.
		int width = View.MeasureSpec.makeMeasureSpec(bitmapWidth,
				View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(bitmapHeight,
				View.MeasureSpec.EXACTLY);
		view.measure(width, height);
		// Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
		// (getWidth() is 0) makes this throw.
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// draw() paints the view's current content into the new ARGB_8888 bitmap; nothing is added
		// to the view hierarchy.
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 创建圆角的白色背景，圆角外透明
	 */
	private static Bitmap createMatchBgBitmap(int width, int height,
			float outerRadiusRat) {
		// A full white bitmap, later cut to the rounded shape.
		Bitmap bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bgCanvas = new Canvas(bgBitmap);
		bgCanvas.drawColor(Color.parseColor("#FFFFFF"));
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final RectF outerRect = new RectF(0, 0, width, height);// 背景矩形
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		paint.setColor(Color.BLACK);// 颜色随意，注意不被Xfermode模型影响
		// The black rounded rect is only a mask: its alpha marks where the white will show, and
		// its colour never reaches the output.
		canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);
		// SRC_IN keeps source pixels only where the destination (the rounded rect) is opaque, so
		// when the layer is restored the white is clipped to the rounded shape and the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.saveLayer(outerRect, paint,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawBitmap(bgBitmap, 0, 0, null);
		// Safe to recycle here because the white pixels were already drawn into the layer.
		bgBitmap.recycle();
		// restore() composites the layer onto the mask through the SRC_IN paint; without it the
		// output would hold only the black rounded rect.
		canvas.restore();
		return output;
	}

	/**
	 * 根据View而获得其截屏图片，保存后返回图片路径
	 */
	public static String getBitmapFromView(Context context, View view) {
		// The pop-up's inner container; its width is used for the seal's horizontal position.
		View bgView = view.findViewById(R.id.match_pop_rl);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);// 设置白色
		paint.setAntiAlias(true);// 防止边缘的锯齿
		paint.setStrokeWidth(2);

		// 合成背景图片
		Bitmap bitBg = createMatchBgBitmap(
				DeviceUtils.dip2px(context, 333),
				DeviceUtils.dip2px(context, 260),
				DeviceUtils.dip2px(context, 7));

		// sealHeight is the negated top-margin dimension of the seal. With a margin of -20px it is
		// 20: the result bitmap is 20px taller than the background, which is drawn from y=20,
		// leaving room for the seal at the top.
		View match_seal = view.findViewById(R.id.match_seal_rl);
		// 撕裂印章的初始偏移位置
		int sealHeight = -(int) ((context.getResources()
				.getDimension(R.dimen.square_match_pop_match_seal_marginTop)));
		// 合成具有圆角背景的图片
		Bitmap resultBitmap = Bitmap.createBitmap(bitBg.getWidth(),
				bitBg.getHeight() + sealHeight, Bitmap.Config.ARGB_8888);
		Canvas resultCanvas = new Canvas(resultBitmap);
		resultCanvas.drawBitmap(bitBg, 0, sealHeight, paint);
		View viewTitle = view.findViewById(R.id.match_pop_title_ll);
		// Every child is captured at its current on-screen size, so this runs only after layout.
		Bitmap bitTemp = convertViewToBitmap(viewTitle, viewTitle.getWidth(),
				viewTitle.getHeight());
		int titleLeft = (int) (context.getResources()
				.getDimension(R.dimen.square_match_pop_title_marginLR));
		int titleTop = sealHeight
				+ (int) (context.getResources()
						.getDimension(R.dimen.square_match_pop_title_marginTop));
		resultCanvas.drawBitmap(bitTemp, titleLeft, titleTop, paint);
		// titleTop becomes a running y cursor: each block's top is the previous block's bottom
		// plus that block's top margin.
		titleTop += viewTitle.getHeight();// 标题图片的位置
		View viewUser = view.findViewById(R.id.match_users_rl);
		bitTemp = convertViewToBitmap(viewUser, viewUser.getWidth(),
				viewUser.getHeight());
		int usersTop = (int) (context.getResources()
				.getDimension(R.dimen.square_match_pop_users_marginTop));
		titleTop = titleTop + usersTop;
		// The users block spans the full width, so it starts at x=0.
		int titleLeft2 = 0;
		resultCanvas.drawBitmap(bitTemp, titleLeft2, titleTop, paint);
		titleTop += viewUser.getHeight();// 男女头像位置
		View viewUserInfo = view.findViewById(R.id.user_match_info);
		bitTemp = convertViewToBitmap(viewUserInfo, viewUserInfo.getWidth(),
				viewUserInfo.getHeight());
		int userInfoTop = (int) (context.getResources()
				.getDimension(R.dimen.square_match_pop_user_info_marginTop));
		titleTop += userInfoTop;
		int userInfoLeft = (int) (context.getResources()
				.getDimension(R.dimen.square_match_pop_user_info_marginLR));
		resultCanvas.drawBitmap(bitTemp, userInfoLeft, titleTop, paint);

		// 印章的位置
		titleLeft = (bgView.getWidth()
				- ((int) context.getResources()
						.getDimension(R.dimen.square_match_pop_match_seal_marginRight) - (view
						.getWidth() / 2 - bgView.getWidth() / 2))
				- match_seal.getWidth());
		// titleTop + sealHeight is 0 when drawn, so the seal sits at the top edge, above the
		// background.
		titleTop = 0 - sealHeight;
		bitTemp = convertViewToBitmap(match_seal, match_seal.getWidth(),
				match_seal.getHeight());
		resultCanvas.drawBitmap(bitTemp, titleLeft, titleTop + sealHeight,
				paint);

		resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		String matchPath = saveBitmapToCamera(context, resultBitmap, null);
		return matchPath;
	}

	/**
	 * 将bitmap保存到照相机支持的目录上，失败时返回null
	 * 
	 * @param bm
	 * @param fileName 为空时按当前时间命名
	 */
	public static String saveBitmapToCamera(Context context, Bitmap bm,
			String fileName) {
		String sdPath = null;
		if (fileName == null || fileName.equals("")) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());
			fileName = formatter.format(curDate) + ".jpg";
		}
		
		File file = new File(DCIMCamera_PATH, fileName);
		// An existing file of the same name is deleted first, so the save replaces it.
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// 图片已被创建
		} catch (FileNotFoundException e) {
			// An absent folder or a denied write ends up here; the caller gets null instead of a
			// path.
			e.printStackTrace();
			// 得到FileNotFoundException
			return sdPath;

		} catch (IOException e) {
			e.printStackTrace();
			// 得到IOException
			return sdPath;
		}
		sdPath = file.getAbsolutePath();

		return sdPath;
	}
}
