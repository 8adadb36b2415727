/*
 * A PhotoView whose loadAliyunOss fetches the bitmap through ImageLoader.loadImage and sets it
 * itself, since loadImage is not tied to a view. It then reports the result to the optional
 * callback.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable photo that loads a chat picture by URL or by file key.
 */
public class WebPhotoView extends PhotoView {

	public WebPhotoView(Context context) {
		super(context);
	}

	public WebPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the default drawable, then the picture once loaded; a key that is not an http URL is
	 * turned into the file URL first. The callback hears the bitmap (null when loading failed).
	 */
	public void loadAliyunOss(String url, Drawable defaultDrawable, final ImageLoadedCallback callback) {
		// With no default drawable, the view keeps whatever it showed before until the new bitmap
		// arrives.
		if (defaultDrawable != null) {
			setImageDrawable(defaultDrawable);
		}
		// A null or empty key reports a null bitmap at once, without a request.
		if (StringUtils.isEmpty(url)) {
			if (callback != null) {
				callback.imageLoaded(null, url);
			}
			return;
		}
		// Keys of neither form are turned into a full URL by StringUtils.getOSSFileURI. The
		// callback receives this full URL, not the key passed in.
		final String fullUrl = url.contains("http://") || url.startsWith("file://") ? url : StringUtils.getOSSFileURI(url);
		ImageLoader.getInstance().loadImage(fullUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null bitmap leaves the default drawable in place, but the callback is still
				// told.
				if (loadedImage != null) {
					setImageBitmap(loadedImage);
				}
				if (callback != null) {
					callback.imageLoaded(loadedImage, fullUrl);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (callback != null) {
					callback.imageLoaded(null, fullUrl);
				}
			}
		});
	}

	public interface ImageLoadedCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
