/*
 * An ImageView whose loadLocale hands a device path or a URI to the shared ImageLoader.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An image view that also loads pictures by path or URL.
 */
public class WebImageView extends ImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows a picture from the device: a plain file path is read as a file:// URI, a URI or URL
	 * as given.
	 */
	public void loadLocale(String path) {
		if (path == null) {
			return;
		}
		String uri = path.startsWith("/") ? "file://" + path : path;
		ImageLoader.getInstance().displayImage(uri, this);
	}
}
