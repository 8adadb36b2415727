/*
 * Holds static image-selection state (counts, bitmaps, thumbnails and path lists) that every
 * caller shares, and decodes an image file downscaled for display. Decoding reads the file twice:
 * first for its size only, then for pixels at the chosen sample size.
 */
package com.tornerio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil2 {
    /**
     * 已选图片个数
     */
    public static int selectedCount = 0;
    /**
     * 最多可选图片个数
     */
    public static int maxCount = 0;
    
    public static boolean showAddButton = true;
    /**
     * 图片列表
     */
    public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    /**
     * 缩略图列表
     */
    public static List<Bitmap> thumbnailList = new ArrayList<Bitmap>();
    /**
     * 图片路径列表
     */
    public static List<String> pathList = new ArrayList<String>();
    /**
     * 已选图片路径列表
     */
    public static List<String> selectedPathList = new ArrayList<String>();
    /**
     * 上传服务器图片列表
     */
    public static List<String> uploadPathList = new ArrayList<String>();
    
    /**
     * Decodes the file with a power-of-two sample size so both sides end up at most 1000 pixels.
     * The stream that is opened the second time is closed before this method returns.
     */
    public static Bitmap loadScaledBitmap(String path) throws IOException {
        // 加载位图
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: the decoder fills outWidth and outHeight and returns no bitmap. If the
        // file cannot be decoded both stay -1, and since -1 >> n is still -1 the loop below stops
        // at size 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        // 原始图片宽度和高度
        int w = options.outWidth;
        int h = options.outHeight;
        int size = 0;
         //缩放指数，新图片边长为原来的1/2^size
        while (true) {
            // Finds the smallest shift that brings both sides to 1000 or less. For example,
            // 4000×3000 becomes 2000×1500 at size 1 and 1000×750 at size 2, so size is 2 and
            // inSampleSize is 4.
            if ((w >> size) <= 1000 && (h >> size) <= 1000) {
                break;
            }
            size++;
        }
        // 重新读入图片，读取缩放后的图片
        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, size);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = AppUtils.decodeStreamSafe(bis, null, options);
        } finally {
            bis.close();
        }
        return bitmap;
    }
}
