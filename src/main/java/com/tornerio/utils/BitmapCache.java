/*
 * Serves thumbnails from a soft cache held by each instance, or decodes them on a pool of two
 * threads and delivers them on the main thread. loadBitmap chooses the key and answers a cache hit
 * at once. Otherwise it queues a job that tries the thumbnail file, then falls back to a sampled
 * decode of the source, stores any success under the key and posts the callback through the
 * main-looper handler. Callers and workers share the map, so every access to it locks on the map.
 */
package com.tornerio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads album thumbnails off the main thread and keeps them softly by source path. The thumbnail
 * file is used when it exists, else the source picture scaled down. The callback gets the source
 * path as params[0], so the caller can check that the view still shows that picture.
 */
public class BitmapCache {

    /**
     * The lower bound for the scaled decode: sampling stops before either side would fall below
     * it.
     */
    private static final int THUMB_SIZE = 256;

    /**
     * Soft references let memory pressure clear bitmaps; a cleared entry reads as a miss and is
     * decoded again.
     */
    private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Bound to the main looper, so callbacks from the worker threads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public void display(ImageView imageView, String thumbPath, String sourcePath, ImageCallback callback) {
        loadBitmap(imageView, thumbPath, sourcePath, callback);
    }

    public void loadBitmap(final ImageView imageView, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        // With nothing to load, the method returns without ever calling the callback.
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The source path is preferred as the key, so params[0] is that path; when only a
        // thumbnail path is given, the key is the thumbnail path.
        final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
        Bitmap cached = get(key);
        // On a hit the callback runs synchronously on the caller's thread, before loadBitmap
        // returns.
        if (cached != null) {
            if (callback != null) {
                callback.onImageLoaded(imageView, cached, key);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath)) {
                    bitmap = BitmapFactory.decodeFile(thumbPath);
                }
                if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
                    bitmap = decodeScaled(sourcePath);
                }
                // Failed decodes are not cached, so a later call tries the files again.
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(key, new SoftReference<Bitmap>(bitmap));
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted even when result is null, so callers also learn of failures.
                        if (callback != null) {
                            callback.onImageLoaded(imageView, result, key);
                        }
                    }
                });
            }
        });
    }

    private Bitmap get(String key) {
        synchronized (cache) {
            SoftReference<Bitmap> reference = cache.get(key);
            return reference == null ? null : reference.get();
        }
    }

    private static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles sample while both sides, halved again, stay at least THUMB_SIZE. For example,
        // 4000x3000 goes to 2, 4 and 8, then stops because 4000/16 = 250 < 256, decoding about
        // 500x375. Pictures under 512 on either side decode at full size.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Told when a bitmap is ready (null when it could not be read). Implement either method;
     * onImageLoaded hands on to onLoaded unless it is overridden.
     */
    public abstract static class ImageCallback {

        /**
         * params holds the key from loadBitmap as its only entry.
         */
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            onLoaded(imageView, bitmap, params);
        }

        public void onLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
        }
    }
}
