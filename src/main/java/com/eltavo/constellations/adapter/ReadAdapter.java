/*
 * Renders an article as a mix of text paragraphs and images. An entry with a non-null "content"
 * value becomes a SuperTextView; any other entry becomes an ImageView inside a FrameLayout, loaded
 * through ImageLoader and resized to the screen width. Text size and colour live in fields that
 * are reapplied on every bind, so setTextSize and setTextColor only need to update them and
 * refresh. The constructor and initText write static CoreTextParams fields for indent and side
 * spacing, which are shared and not per view.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.utils.LittleUtils;

import java.util.HashMap;

public class ReadAdapter extends AbstractBaseAdapter<HashMap<String, String>>
{
	final int TYPE_TEXT = 0;
	final int TYPE_IMAG = 1;
	final String TEXT = "content";
	final String IMAG = "imgUrl";
	
	/**
	 * Pixel size: Constants.textSize times the screen density, e.g. 16 at density 2.0 gives 32.
	 */
	float TextSize = -1;
	int TextColor = -1;

	ImageLoader imageLoader;
	DisplayImageOptions options;
	
	int desnty;
	
	public ReadAdapter(Activity context) 
	{
		super(context);
		TextSize = Constants.textSize * LittleUtils.getDensity(context);
		TextColor = context.getResources().getColor(R.color.tc_yunshi_content);
		CoreTextParams.PS_Indent = 2;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_read_img)
		.showImageForEmptyUri(R.drawable.pic_img)
		.showImageOnFail(R.drawable.pic_img)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(200)).build();
	}

	@Override
	public int getItemViewType(int position) 
	{
		HashMap<String, String> content = dataList.get(position);
		// A null map or a missing "content" value makes the row an image row.
		return content != null && content.get(TEXT) != null ? TYPE_TEXT : TYPE_IMAG;
	}
	
	@Override
	public int getViewTypeCount() 
	{
		// Two view types let the list recycle text views and image frames separately.
		return 2;
	}
	
	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) 
	{
		HashMap<String, String> itemContent = dataList.get(position);
		if(getItemViewType(position) == TYPE_TEXT)
		{
			// A new SuperTextView is built only when there is no suitable view to reuse.
			if(convertView == null || convertView instanceof ImageView)
			{
				SuperTextView tv = new SuperTextView(context);
				initText(tv);
				convertView = tv;
			}
			((SuperTextView) convertView)._setText("", itemContent.get(TEXT));
			((SuperTextView) convertView)._setFontSize(TextSize);
			((SuperTextView) convertView)._setFontColor(TextColor);
		}
		else
		{
			if(convertView == null || convertView instanceof SuperTextView)
			{
				ImageView iv = new ImageView(context);
				FrameLayout frameLayout = new FrameLayout(context);
				frameLayout.addView(iv);
				convertView = frameLayout;
			}
			// Quote characters are stripped from the URL; a missing URL stays "" and the loader
			// then shows its empty-URI drawable.
			String imageUrl = "";
			if(itemContent.get(IMAG) != null)
			{
				imageUrl = itemContent.get(IMAG).replace("\"", "");
			}
			// Padding is 10dp on both sides and 5dp at the bottom; the top is 20dp for the first
			// row and 5dp for the others.
			int margin = LittleUtils.dip2px(context, 10);
			int marginTop = LittleUtils.dip2px(context, 5);
			final ImageView imageView = (ImageView) ((ViewGroup) convertView).getChildAt(0);
			final int scaleWidth = LittleUtils.getScreenWidth(context);
			convertView.setPadding(margin, position == 0 ? margin * 2 : marginTop, margin, marginTop);
			// The tag holds the URL the view last showed. Only a different URL resets it to a 4:3
			// placeholder, e.g. 1080 wide gives 810 high; the same URL keeps its fitted size, so a
			// rebind does not shrink it.
			if(!imageUrl.equals(imageView.getTag()))
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleWidth, (int) (scaleWidth * 0.75f));
				imageView.setLayoutParams(params);
				imageView.setImageResource(R.drawable.default_read_img);
			}
			imageView.setTag(imageUrl);
			// loadImage is used instead of displayImage so the listener can size the view before
			// it sets the bitmap.
			imageLoader.loadImage(imageUrl, options, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
				{
					// scale the image to the screen width, keeping its aspect ratio
					if(loadedImage == null || !imageUri.equals(imageView.getTag()))
					{
						return;
					}
					final int width = loadedImage.getWidth();
					final int height = loadedImage.getHeight();
					// Keeps the aspect ratio at full width, e.g. a 600x400 image on a 1080px
					// screen becomes 1080x720. A stale load is dropped when the tag no longer
					// matches its URL.
					final int scaleHeight = (int) (scaleWidth * 1.0 / width * height);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleWidth, scaleHeight);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(loadedImage);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Sizes the text view to the full screen and copies the side paddings from dimens into the
	 * static CoreTextParams spacing.
	 */
	void initText(SuperTextView tv)
	{
		Resources res = context.getResources();
		tv.setHeight(LittleUtils.getScreenHeight(context));
		tv.setWidth(LittleUtils.getScreenWidth(context));
		tv._setFontColor(TextColor);
		float paddingLeft = res.getDimension(R.dimen.read_paddingleft);
		float paddingRight = res.getDimension(R.dimen.read_paddingright);
		CoreTextParams.LTSpacing = paddingLeft;
		CoreTextParams.RTSpacing = paddingRight;
	}

	/**
	 * Takes an unscaled size, applies the density as the constructor does, and redraws all rows.
	 */
	public void setTextSize(float textSize) 
	{
		TextSize = textSize * LittleUtils.getDensity(context);
		notifyDataSetChanged();
	}

	public void setTextColor(int textColor) 
	{
		TextColor = textColor;
		notifyDataSetChanged();
	}
}
