/*
 * Collects per-load image settings through chainable setters and resolves the directory for the
 * disk cache. getCacheFile prefers an images folder under the external cache directory and
 * remembers it. When no external cache directory exists, it falls back to the internal cache
 * directory. The width and height fields decide whether a load is resized.
 */
package com.belvatix.utils.load;

import android.content.Context;

import com.belvatix.utils.R;
import com.belvatix.utils.SDUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;

import java.io.File;

public class ImageOptions {
	private final int     MAX_SIZE = 10;
	/**
	 * 260 * 1024 * 1024 = 272,629,760 bytes.
	 */
	public  final int     MAX_DIS_CACHE = 260 * 1024 * 1024;//260M
	public  static final String DEFAULT_IAMGE_DIC= "images";
	
	private final int 	TYPE_DEFAULT = 1;
	private final int	TYPE_CENTERCROP =2;
	
	private final int	TYPE_FITCENTER = 1;
	
	private Context     mContext;
	private File        mCacheFile;
	private int         scaleType = TYPE_DEFAULT;
	private boolean     crossFade = true;
	public int          loadResource = R.drawable.xsearch_loading;
	public int          errorResource = -1;
	private int 		width,height;
	
	public ImageOptions(Context c){
		this.mContext = c;
	}
	
	public File getCacheFile(){
		Lg.d("=====   mContext:" + mContext);
		// This branch builds a new File on each call and ignores any directory given to
		// setCacheFile.
		if(mContext.getExternalCacheDir() == null){
			Lg.e("=====  getExternalCacheDir == null  ====");
			return new File(mContext.getCacheDir(), DEFAULT_IAMGE_DIC);
			
		}
		// A directory set by setCacheFile before the first call is kept; otherwise the default is
		// stored and reused.
		if(mCacheFile == null){
			mCacheFile = new File(mContext.getExternalCacheDir().getAbsolutePath(), DEFAULT_IAMGE_DIC);
		}
		// Checked on every call that reaches the external path; it only logs and shows a tip, and
		// the directory is still returned.
		if(SDUtils.getAvaiableSpace()<=MAX_SIZE){/**空间不够**/
			Lg.d("==== sd空间不足,可能影响使用.......");

			TipUtils.ShowText(mContext, "sd空间不足,可能影响使用....");
		}
		
		return mCacheFile;
	}
	
	/**
	 * 设置缓存文件夹
	 */
	public ImageOptions setCacheFile(File cacheFile){
		this.mCacheFile = cacheFile;
		return this;
	}
	
	public ImageOptions showImageOnLoading(int resId){
		this.loadResource = resId;
		return this;
	}
	
	public ImageOptions showImageOnFail(int resId){
		this.errorResource = resId;
		return this;
	}
	
	public ImageOptions centerCrop(){
		scaleType = TYPE_CENTERCROP;
		return this;
	}
	
	public ImageOptions fitCenter(){
		scaleType = TYPE_FITCENTER;
		return this;
	}
	
	public ImageOptions crossFade (){
		crossFade = true;
		return this;
	}
	
	public boolean getAnimatEnable(){
		return this.crossFade;
	}
	
	public void setHeight(int Height){
		this.height = Height;
	}
	public void setWidth(int Width){
		this.width = Width;
	}
	
	public ImageOptions setSize(int Width,int Height){
		this.width = Width;
		this.height = Height;
		return this;
	}
	
	public int getHeight(){ return height;}
	public int getWidth(){ return width;}
	
	public boolean needFixSize(){
		return width>0 || height >0 ? true : false;
	}

}
