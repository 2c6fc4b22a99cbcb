/*
 * Holds decoded emoji bitmaps in an in-memory LRU cache, keyed by their asset path such as
 * "emoji/name". getBitmapFromMemCache decodes an asset on a miss. startLoadFaceCache runs an
 * AsyncTask that decodes every file under assets/emoji in advance, and the flag mCacheStarting
 * keeps a second preload from starting while one is running.
 */
package com.eltavo.constellation.widget.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import java.io.IOException;

public class FaceCache {

    /**
     * Created lazily by getInstance with double-checked locking, so one shared cache serves every
     * caller.
     */
    public static FaceCache instance = null;
    private boolean mCacheStarting = false;
    /**
     * With LruCache's default sizeOf, each entry counts as 1, so this bound is 1024 * 1024
     * bitmaps, not bytes.
     */
    LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (1024 * 1024));

    private FaceCache() {

    }

    public static FaceCache getInstance() {
        if (instance == null) {
            synchronized (FaceCache.class) {
                if (instance == null) {
                    instance = new FaceCache();
                }
            }
        }
        return instance;
    }


    /**
     * The url is an asset path, not a network address. On a miss the asset is decoded and cached.
     * If opening it throws IOException, the trace is printed and the second get returns null.
     */
    public Bitmap getBitmapFromMemCache(Context context,String url) {

        if (mMemoryCache.get(url) == null) {
            try {
                mMemoryCache.put(url, BitmapFactory.decodeStream(context.getAssets().open(url)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mMemoryCache.get(url);
    }

    /**
     * A call made while a preload is marked as running does nothing.
     */
    public void startLoadFaceCache(Context mContext) {
        if (!mCacheStarting) {
            new FaceBitmapWorkerTask(mContext).execute();
        }
    }

    class FaceBitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {

        Context context;
        public FaceBitmapWorkerTask(Context mContext) {
            context = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A task that starts while the flag is already set cancels itself. The flag is then
            // set in either case.
            if (mCacheStarting) {
                cancel(true);
            }
            mCacheStarting = true;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Clears the flag so that a later startLoadFaceCache can run again.
            mCacheStarting = false;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                String[] faces = context.getAssets().list("emoji");
                for (int i = 0; i < faces.length; i++) {
                    // Keys use the "emoji/" prefix so that they match the asset paths passed to
                    // getBitmapFromMemCache.
                    mMemoryCache.put("emoji/"+faces[i], BitmapFactory.decodeStream(context.getAssets().open(("emoji/" + faces[i]))));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
