/*
 * Shows a center-cropped thumbnail through the shared ImageLoader. Once goIntoImagePager has been
 * called, a tap opens ImagePagerActivity with the full list of picture URLs and this cell's index.
 */
package com.galvanix.ichat.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornerio.ui.ImagePagerActivity;

import java.util.ArrayList;

/**
 * One cell of a post's picture grid: shows a thumbnail; a tap opens the picture pager at this
 * picture.
 */
public class GroupChatMoveImageView_temp extends ImageView {

	public GroupChatMoveImageView_temp(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public GroupChatMoveImageView_temp(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void display_img(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	/**
	 * Nothing happens on tap until this is called. The list and position are captured when the
	 * listener is installed, so a later call replaces them.
	 */
	public void goIntoImagePager(final Activity activity, final ArrayList<String> imageUrls, final int position) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				intent.putExtra("imageList", imageUrls);
				intent.putExtra("imagePosition", position);
				activity.startActivity(intent);
			}
		});
	}
}
