/*
 * Works in two stages. compressBitmap decodes with a power-of-two sample size, so a large file is
 * never loaded at full size. scaleToFit then shrinks to the exact bound, keeping the aspect ratio,
 * and save writes JPEG at quality 80. The compressionAndSavePhoto variants return the bitmap that
 * was written, which is the input itself when no scaling was needed. Callers must compare before
 * recycling, as compressBitmapFile does.
 */
package com.galvanix.ichat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvanix.ichat.app.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before they are uploaded, and makes the thumbnails sent with them.
 */
public class BitmapUtil {

    /** Longest side of a picture that is uploaded. */
    private static final int MAX_SIZE = 1280;

    /** Longest side of a thumbnail. */
    private static final int THUMB_SIZE = 200;

    private static final int JPEG_QUALITY = 80;

    /** Decodes the file at most about MAX_SIZE on its longest side. */
    public static Bitmap compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_SIZE);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded; compressBitmapFile checks for that.
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the picture at source to target, shrunk and as JPEG. */
    public static void compressBitmapFile(String source, String target) {
        Bitmap bitmap = compressBitmap(source);
        if (bitmap == null) {
            return;
        }
        Bitmap saved = compressionAndSavePhoto(bitmap, new File(target));
        // The source is recycled only when scaling made a new bitmap, so a returned input is never
        // recycled under the caller.
        if (saved != bitmap) {
            bitmap.recycle();
        }
    }

    /** Shrinks the picture to at most MAX_SIZE and saves it as JPEG; returns the picture saved. */
    public static Bitmap compressionAndSavePhoto(Bitmap bitmap, File file) {
        return compressionAndSavePhoto(MAX_SIZE, bitmap, file);
    }

    /** Shrinks the picture to at most maxSize on its longest side and saves it; returns the picture saved. */
    public static Bitmap compressionAndSavePhoto(int maxSize, Bitmap bitmap, File file) {
        Bitmap scaled = scaleToFit(bitmap, maxSize, maxSize);
        save(scaled, file);
        return scaled;
    }

    /** Shrinks the picture to fit width x height and saves it; returns the picture saved. */
    public static Bitmap compressionAndSavePhoto_view(Bitmap bitmap, File file, int width, int height) {
        Bitmap scaled = scaleToFit(bitmap, width, height);
        save(scaled, file);
        return scaled;
    }

    /**
     * The thumbnail of the picture, saved as name in the cache folder. A picture already as small
     * as a thumbnail is returned itself and nothing is saved.
     */
    public static Bitmap getThumbnail(Bitmap bitmap, String name) {
        // A small picture is returned as is and no file is written, so a cached thumbnail file
        // exists only for larger pictures.
        if (bitmap.getWidth() <= THUMB_SIZE && bitmap.getHeight() <= THUMB_SIZE) {
            return bitmap;
        }
        Bitmap thumbnail = scaleToFit(bitmap, THUMB_SIZE, THUMB_SIZE);
        save(thumbnail, new File(Constant.CACHE_DIR, name));
        return thumbnail;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Zero or negative bounds, or a picture that already fits, return the input itself without
        // copying.
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return bitmap;
        }
        // The smaller ratio makes both sides fit. Example: 3000x2000 into 1280x1280 uses
        // min(0.4267, 0.64), which gives 1280x853.
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        // The minimum of 1 keeps very thin pictures from scaling to 0 pixels.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        // Doubles while halving again would still reach maxSize. Example: 4000x3000 with 1280
        // stops at 2 (4000/4=1000), decoding about 2000x1500 for scaleToFit to bring to 1280x960.
        while (width / (sample * 2) >= maxSize || height / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    private static void save(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The boolean result of compress is not checked; only IO errors are printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
