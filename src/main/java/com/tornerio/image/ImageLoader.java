/*
 * Wraps Universal Image Loader's singleton in static calls that all lead into two methods:
 * displayImage, which takes a placeholder resource, and displayImageWithOptions, which takes the
 * caller's options. Every other method is an alias that fixes the placeholder to the default
 * picture or the round head. A new options object is built on each call, and a null view is
 * ignored.
 */
package com.tornerio.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Static shortcuts over Universal Image Loader: pictures with the default picture while loading
 * or on failure, head images with the default head, and pictures with given options. A null or
 * empty URL shows the placeholder.
 */
public class ImageLoader {

    /** Options of ordinary pictures: memory and disk cache, EXIF rotation respected. */
    public static DisplayImageOptions getDisplayOptions() {
        return options(R.drawable.default_pic);
    }

    /**
     * Every build caches in memory and on disk and decodes as RGB_565, which has two bytes a pixel
     * and no alpha, so transparent areas are not kept. A placeholder of 0 skips all three
     * placeholder settings.
     */
    private static DisplayImageOptions options(int placeholder) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (placeholder != 0) {
            builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        }
        return builder.build();
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /** Shows the picture at url; placeholder (0 for none) while loading and on failure. */
    public static void displayImage(String url, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        // An empty URL is turned into null, so the library treats it as an empty URI and shows the
        // empty-URI placeholder.
        loader().displayImage(url == null || url.length() == 0 ? null : url, imageView, options(placeholder));
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, R.drawable.default_pic);
    }

    public static void display(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public static void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        if (imageView == null) {
            return;
        }
        // Null options fall back to the ordinary picture options; options that are passed are used
        // as given, placeholders included.
        loader().displayImage(url == null || url.length() == 0 ? null : url, imageView,
                options == null ? getDisplayOptions() : options);
    }

    public static void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void loadImage(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public static void loadWithPlaceholder(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    /** A head image, with the default head while loading and on failure. */
    public static void displayAvatar(String url, ImageView imageView) {
        // Every head alias below ends here, so changing this drawable changes the default head for
        // all of them.
        displayImage(url, imageView, R.drawable.circle_head);
    }

    public static void displayHeadImage(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    public static void loadAvatar(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    public static void loadHead(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }

    public static void loadHeadImage(String url, ImageView imageView) {
        displayAvatar(url, imageView);
    }
}
