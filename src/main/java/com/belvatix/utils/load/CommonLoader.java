/*
 * Declares a chainable image-loading API. A with call picks the Context, Activity or Fragment that
 * the loads belong to. Then loadImage fills an ImageView, or preload fetches ahead of time,
 * optionally with per-call ImageOptions. A LoadCallback set beforehand receives either the loaded
 * object or the error, each together with the image URL.
 */
package com.belvatix.utils.load;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

/**控件图片加载**/
public interface CommonLoader {
	
    public CommonLoader with(Context context);
    public CommonLoader with(Fragment fragment);
    public CommonLoader with(android.support.v4.app.Fragment fragment);
    public CommonLoader with(Activity activity);
    public CommonLoader with(FragmentActivity activity);
    
    public Object loadImage(String url, ImageView imageView);
    public Object loadImage(String url, ImageView imageView,ImageOptions options);
    
    public Object preload(String url, ImageView imageView);
    public Object preLoader(String url, ImageView imageView,ImageOptions options);
    
    public CommonLoader onLoadCallback(LoadCallback imgeLoadCallback);
    
    public void clearMemoryCache();
    public void clearDiskCache();
    
    public interface LoadCallback{
    	public void onSuccess(Object object,String imgRul);
    	public void onError(Exception e,String imgRul);
    }
    

}
