/*
 * Shows network images in ImageViews with Universal Image Loader. If a load ends with a null
 * bitmap or is not for the view's current tag, a fallback background resource is set instead.
 * displayImage loads the URI directly. displayCachedImage first looks for a copy in the app cache
 * directory under a hashed name; on a miss it loads from the network and then copies the loader's
 * disk-cache file there. In both methods the caller must set the view's tag to the URI being
 * loaded, since a bitmap is shown only when the tag matches that URI.
 */
package com.tornerio.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageDisplayHelper {
    static List<String> displayUriList = Collections.synchronizedList(new LinkedList<String>());


    /**
     * 直接加载bitmap
     */
    public static void displayImage(final ImageView imageView, final String uri, DisplayImageOptions options,
                                    final int imageResid) {
        ImageLoader.getInstance().displayImage(uri, imageView, options,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                        // A view that was given another URI while this load ran now has a
                        // different tag, so a late result does not overwrite it. On a mismatch or
                        // a null bitmap, the fallback resource is set as the background.
                        if (imageView != null && imageView.getTag() != null
                                && imageView.getTag().equals(imageUri) && loadedBitmap != null) {
                            imageView.setImageBitmap(loadedBitmap);
                        } else {

                            imageView.setBackgroundResource(imageResid);
                        }
                    }

                    // A failed, started or cancelled load does nothing here; only a completed load
                    // sets the image or the fallback.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    /**
     * 优先从本地缓存文件加载bitmap，没有则下载并写入缓存
     **/
    public static void displayCachedImage(final ImageView imageView, final String uri, DisplayImageOptions options,
                                          final int imageResidp) {
        // The hashed name of the URI locates its copy in the app cache directory.
        String key = EncryptUtils.hashName(uri);
        final File cacheFile = new File(MChatApplication.getInstance().getCacheDir().getAbsolutePath(), key);
        if (cacheFile.exists()) {
            ImageLoader.getInstance().displayImage("file://" + cacheFile.getAbsolutePath(), imageView, options,
                    new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (imageView != null && imageView.getTag() != null
                                    && imageView.getTag().equals(imageUri) && loadedImage != null) {
                                imageView.setImageBitmap(loadedImage);
                            } else {

                                imageView.setBackgroundResource(imageResidp);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

        } else {
            ImageLoader.getInstance().displayImage(uri, imageView, options,
                    new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                            if (imageView != null && imageView.getTag() != null
                                    && imageView.getTag().equals(imageUri) && loadedBitmap != null) {
                                imageView.setImageBitmap(loadedBitmap);
                            } else {

                                imageView.setBackgroundResource(imageResidp);
                            }
                            // After every completed load, the loader's own disk-cache file for the
                            // URI is copied into the app cache so that a later call can find it
                            // there. The copy runs whether or not the bitmap was shown.
                            FileUtil.fileChannelCopy(ImageLoader.getInstance().getDiskCache().get(uri), cacheFile);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

}
