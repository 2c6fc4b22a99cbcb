/*
 * Shows a swipeable full-screen gallery of images passed in through the intent, and can save the
 * visible image to shared storage. onCreate unpacks a serializable map whose "imageList" entry
 * holds one map per image ("src", optionally "width" and "height"). It hands that list to
 * SamplePagerAdapter, jumps to "currentPosition" and keeps an "n/total" label in step through the
 * page listener. The listener and the download button share currentPosition, so the button always
 * saves the page on screen through DownLoadTask. The adapter builds one PhotoView per page, loads
 * it through loadImage2 and keeps each pending Glide request so destroyItem can clear it.
 */
package com.eltavo.constellation.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.request.target.Target;
import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.FileUtils;
import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.belvatix.widget.photoview.HackyViewPager;
import com.belvatix.widget.photoview.PhotoView;
import com.belvatix.widget.photoview.PhotoViewAttacher;
import com.eltavo.constellation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class PhotoViewActivity  extends Activity {

    private ViewPager mViewPager;
    TextView hint_tv;
    /**
     * Per-image maps from the intent. The same list object is given to the adapter, so clearing it
     * here also empties the adapter's data.
     */
    ArrayList<HashMap<String,Object>> urls;
    SamplePagerAdapter mAdapter;
    int imageCount;
    /**
     * Index of the visible page. It starts from the intent extra, is updated by onPageSelected and
     * is read by the download button at click time.
     */
    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);

        mViewPager = (HackyViewPager) findViewById(R.id.photoview_pager);
        hint_tv = (TextView)findViewById(R.id.imagenum);
        // If the "urls" extra is missing, the layout shows with no adapter, no label text and no
        // click handler.
        if (getIntent() != null) {
            HashMap<String, Object> urlMap = (HashMap<String, Object>) getIntent().getSerializableExtra("urls");
            if (urlMap != null) {
                urls = (ArrayList<HashMap<String, Object>>) urlMap.get("imageList");
                // The map must carry an "imageList" entry, because size() is called on it with no
                // null check.
                imageCount = urls.size();
                currentPosition = getIntent().getIntExtra("currentPosition", 0);
                mAdapter = new SamplePagerAdapter(urls);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(currentPosition);
                // The label is 1-based: position 0 of 5 images shows "1/5".
                hint_tv.setText((currentPosition + 1) + "/" + imageCount);

                mViewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                        hint_tv.setText((position + 1) + "/" + imageCount);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the button is clicked, not when the listener
                        // is created, so the saved image matches the page shown.
                        String url = (String)urls.get(currentPosition).get("src");
                        new DownLoadTask().execute(url);
                    }
                });
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases Glide's in-memory images before the list they were loaded from is dropped.
        // Clearing urls also empties the adapter's list, because both fields refer to the same
        // object.
        Glide.get(this).clearMemory();
        if (urls != null) {
            urls.clear();
        }
        urls = null;
        ActivityPageManager.unbindReferences(getWindow().getDecorView());
        mViewPager = null;
        if (mAdapter != null) {
            mAdapter.recyle();
        }
        mAdapter = null;
    }

    /**
     * Downloads on a background thread and reports on the UI thread. doInBackground returns the
     * destination path, or null on failure. onPostExecute acts only on a non-blank result, so a
     * failed save shows no toast.
     */
    class DownLoadTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!StringUtils.isBlank(s)) {
                TipUtils.ShowText(PhotoViewActivity.this, "保存至:" + s);

                // Sends a media-scanner broadcast for the copied file so that gallery apps index
                // it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(s));
                intent.setData(uri);
                sendBroadcast(intent);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // downloadOnly at the original size produces the file in Glide's disk cache rather
            // than a decoded bitmap. The blocking future.get() is the reason this runs in
            // doInBackground.
            FutureTarget<File> future = Glide.with(PhotoViewActivity.this)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            try {
                File cacheFile = future.get();
                // The destination is DCIM/Camera under external storage, with a file name taken
                // from the trimmed URL.
                String dest = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + FileUtils.getName(url.trim());
                FileUtils.copy(cacheFile.getAbsolutePath(), dest);
                return dest;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // Reached only after an interruption or a failed download, so no path is reported.
            return null;
        }
    }

    /**
     * A static nested class, so it holds no reference to the activity. Each Context comes from the
     * container passed in by the pager.
     */
    static class SamplePagerAdapter extends PagerAdapter {

        /**
         * width and height are overwritten by every instantiateItem call with that page's values;
         * only loadImage reads them.
         */
        int width;
        int height;
        /**
         * Builds a GIF-capable view target when a loaded resource is a GifDrawable, so the
         * animation plays in the PhotoView.
         */
        ImageViewTargetFactory factory = new ImageViewTargetFactory();
        ArrayList<HashMap<String, Object>> urls;
        /**
         * Maps each page view to the FutureTarget started for it, so destroyItem can clear that
         * request when the page leaves the pager.
         */
        HashMap<View, FutureTarget<GlideDrawable>> targets = new HashMap<View, FutureTarget<GlideDrawable>>();

        /**
         * After this, getCount reports 0 pages.
         */
        public void recyle() {
            if (urls != null) {
                urls.clear();
            }
            urls = null;
        }

        public SamplePagerAdapter(ArrayList<HashMap<String, Object>> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public View instantiateItem(final ViewGroup container, int position) {
            // The placeholder drawable stays in place until loadImage2's listener sets the real
            // image.
            HashMap<String, Object> map = urls.get(position);
            PhotoView photoView = new PhotoView(container.getContext());
            width = toInt(String.valueOf(map.get("width")));
            height = toInt(String.valueOf(map.get("height")));
            photoView.setImageResource(R.drawable.broadcast_pic3_img);
            // A tap on the image finishes the hosting screen. This assumes the container's context
            // is an Activity.
            photoView.getIPhotoViewImplementation().setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    Context cont = container.getContext();
                    ((Activity) cont).finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // If "src" is absent, String.valueOf turns it into the literal "null", which is then
            // passed to Glide as the URL.
            loadImage2(container.getContext(), photoView, String.valueOf(map.get("src")));

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears Glide's request on the view and the FutureTarget from loadImage2. Removing
            // the map entry also stops the map from growing as pages are created and destroyed.
            Glide.clear((View) object);
            FutureTarget<GlideDrawable> target = targets.remove(object);
            if (target != null) {
                target.clear();
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        /**
         * Turns a map value into an int. A missing value becomes "null" through String.valueOf and
         * maps to 0, and blank also gives 0. An Integer 480 from goPhotoView becomes "480" and
         * then 480. Any other non-numeric text throws NumberFormatException.
         */
        int toInt(String str) {
            if ("null".equals(str) || StringUtils.isBlank(str)) {
                return 0;
            }
            return Integer.valueOf(str);
        }

        /**
         * Requests the image at original size into a FutureTarget, not into the view, so the
         * listener places the result itself. Static bitmaps are set with FIT_CENTER; GIFs go
         * through a factory target so they animate. Returning false lets Glide go on to complete
         * the future as usual.
         */
        void loadImage2(final Context context, final ImageView mImageView, String url) {
            FutureTarget<GlideDrawable> target = Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Lg.d("=======    onException       ============ ");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            if (context == null || mImageView == null) {
                                return false;
                            }
                            Lg.d("=======      onResourceReady     ============");
                            if (resource instanceof GlideBitmapDrawable) {
                                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                mImageView.setImageDrawable(resource);
                            } else if (resource instanceof GifDrawable) {
                                factory.buildTarget(mImageView, GifDrawable.class).onResourceReady((GifDrawable) resource, null);
                            }
                            return false;
                        }
                    })
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // Keyed by the view, so destroyItem can find this request from the object the pager
            // passes back.
            targets.put(mImageView, target);
        }

        /**
         * Used when stored dimensions are present: scales them to the screen size and preloads
         * with an override size; otherwise it loads straight into the view with placeholder and
         * error images.
         */
        void loadImage(final Context context, final ImageView mImageView, String url) {
            if (!((width & height) == 0)) {
                int ww = DeviceUtils.getScreenWidth(context);
                int hh = DeviceUtils.getScreenHeight(context);
                if ((ww & hh) != 0) {
                    ww = 720;
                    hh = 1080;
                }
                // For a portrait image, the height becomes the screen height and the width scales
                // in proportion: 400x800 with hh 1080 gives width 400*1080/800 = 540 and height
                // 1080. Landscape images scale from the width in the same way.
                if (width < height) {  //竖图
                    width = width * hh / height;
                    height = hh;
                } else {
                    height = height * ww / width;
                    width = ww;
                }
                Lg.e("====  override width：" + width + " height:" + height);
                Glide.with(context).load(url)
                        .placeholder(R.drawable.broadcast_pic3_img)
                        .error(R.drawable.broadcast_pic3_img)
                        .override(height, width)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                Lg.d("=======    onException       ============ " + e.toString());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                Lg.d("=======      onResourceReady     ============");
                                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                mImageView.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .preload();
            } else {
                // No usable stored size: Glide sizes the request from the view itself.
                Glide.with(context).load(url)
                        .placeholder(R.drawable.broadcast_pic3_img)
                        .error(R.drawable.broadcast_pic3_img)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                Lg.d("=======    onException       ============ " + e.toString());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                Lg.d("=======      onResourceReady     ============");
                                return false;
                            }
                        })
                        .into(mImageView);
            }
        }
    }
}
