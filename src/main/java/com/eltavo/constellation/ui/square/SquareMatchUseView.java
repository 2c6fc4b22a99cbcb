/*
 * An image view for the match pop-up that loads a picture from a URL, a resource, a Uri or a file
 * path, and can produce a bitmap of a filled four-sided shape with one slanted side. Each setter
 * queues its work on the UI thread with post; when it runs, it stores the slant offset and the
 * side, then loads through GlideUtils or, for setImageBitmap, decodes a downscaled bitmap
 * directly. getBitmap draws the shape from those stored values and the current view size.
 */
package com.eltavo.constellation.ui.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;

import com.belvatix.utils.BitmapUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.photo.PhotoUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.widget.chatlist.BaseImageView;

public class SquareMatchUseView extends BaseImageView{
	
	/**
	 * Pixel x offset where the slanted edge meets the bottom (right-slant mode) or the top
	 * (left-slant mode).
	 */
	private int minSideWidth;
	/**
	 * When true the right edge is slanted; when false the left edge is slanted.
	 */
	private Boolean isRight = true;
	private Context mContext;
	private int photoWidth;
	private int photoHeight;
	public SquareMatchUseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// These are the decode bounds setImageBitmap(Uri, ...) passes to BitmapUtils.getImage.
		photoWidth = context.getResources().getDimensionPixelOffset(R.dimen.square_match_pop_match_photo_width);
		photoHeight = context.getResources().getDimensionPixelOffset(R.dimen.square_match_pop_match_photo_height);
	}

	private void setMinSideStyle(int width,Boolean usedRight){
		minSideWidth = width;
		isRight = usedRight;
	}
	
	//设置自拍图像
	public void setImageSrcUrl(final String url,final int defaultRes,final int minWidth, final Boolean isRight){
		post(new Runnable(){
			@Override
			public void run() {
				if(SquareMatchUseView.this == null){
					Lg.e("===  SquareMatchUseView == null return ");
					return;
				}
				setMinSideStyle(minWidth,isRight);
				GlideUtils.loadAsBitmap(mContext, url, defaultRes, SquareMatchUseView.this);
			}
		});
	}
	//设置资源图像
	public void setImageRes(final int resId,final int defaultRes, final int minWidth, final Boolean isRight){
		post(new Runnable(){
			@Override
			public void run() {
				if(SquareMatchUseView.this == null){
					return;
				}
				setMinSideStyle(minWidth,isRight);
				GlideUtils.load(mContext, resId, defaultRes, SquareMatchUseView.this);
			}
		});
	}
	//设置相册图像Uri
	public void setImageUri(final Uri uri,final int defaultRes, final int minWidth, final boolean isRight){
		post(new Runnable(){
			@Override
			public void run() {
				if(SquareMatchUseView.this == null){
					return;
				}
				setMinSideStyle(minWidth,isRight);
				GlideUtils.load(mContext, uri, defaultRes, SquareMatchUseView.this);
			}
		});
	}
	//设置压缩相册图像
	public void setImageBitmap(final Uri uri,final int defaultRes, final int minWidth, final boolean isRight){
		// Decodes the file behind uri within photoWidth by photoHeight and shows it. Any exception
		// inside the posted block shows defaultRes instead; the inner call resolves to ImageView's
		// own setImageBitmap(Bitmap).
		post(new Runnable(){
			@Override
			public void run() {
				try{
					if(SquareMatchUseView.this == null){
						return;
					}
					setMinSideStyle(minWidth,isRight);
					Bitmap bitmap = BitmapUtils.getImage(PhotoUtils.getPath(mContext, uri), photoWidth, photoHeight);
					setImageBitmap(bitmap);
					invalidate();
				}catch(Exception e){
					setImageResource(defaultRes);
				}
				
			}
		});
	}
	//设置相册图像路径
	public void setImageSrcPath(final String path, final int defaultRes, final int minWidth, final boolean isRight){
		post(new Runnable(){
			@Override
			public void run() {
				if(SquareMatchUseView.this == null){
					return;
				}
				setMinSideStyle(minWidth,isRight);
				GlideUtils.loadAsBitmap(mContext, path, defaultRes, SquareMatchUseView.this);
			}
		});
	}
	
	private Bitmap getBitmap(int width,int height){
		// ARGB_4444 keeps an alpha channel, so everything outside the filled path stays
		// transparent. Example with 300x200 and minSideWidth 100, right mode: (300,0) to (100,200)
		// to (0,200) to (0,0). Left mode: (300,0) to (300,200) to (0,200) to (200,0).
		Bitmap output = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);
		
		final int color = 0xff0000ff;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		Path path = new Path();
		if(isRight){
			path.moveTo(width, 0);
			path.lineTo(minSideWidth, height);
			path.lineTo(0, height);
			path.lineTo(0, 0);
			path.lineTo(width, 0);
		}else{
			path.moveTo(width, 0);
			path.lineTo(width, height);
			path.lineTo(0, height);
			path.lineTo(width-minSideWidth, 0);
			path.lineTo(width, 0);
		}
		path.close();
		canvas.drawPath(path, paint);
		return output;
	}
	@Override
	public Bitmap getBitmap(){
		return getBitmap(getWidth(),getHeight());
	}

}
