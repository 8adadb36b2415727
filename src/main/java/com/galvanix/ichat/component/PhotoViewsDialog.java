/*
 * Shows one photo in a full-screen dialog that closes on a plain tap over the overlay. One
 * setImage loads through ImageLoader with a placeholder and hides the progress view at once; the
 * other keeps the progress view visible until WebPhotoView reports the bitmap loaded.
 */
package com.galvanix.ichat.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tornerio.image.ImageLoader;
import com.example.ui.R;

public class PhotoViewsDialog extends Dialog {

	private WebPhotoView photoView;
	private RelativeLayout click;
	private View progress;
	public PhotoViewsDialog(Context context) {
		super(context, R.style.theme_fullscreen);
		setContentView(R.layout.dialog_photoview);

		photoView = (WebPhotoView) findViewById(R.id.image);
		progress = findViewById(R.id.progress);
		click = (RelativeLayout)findViewById(R.id.click);
		// Returning true for every event keeps the touch stream coming, so ACTION_UP arrives after
		// ACTION_DOWN. A tap counts only when the finger moves less than 1px on both axes: 0.5px
		// closes the dialog, 3px does not.
		click.setOnTouchListener(new View.OnTouchListener() {

			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case  MotionEvent.ACTION_DOWN:  
					mPosX = event.getX();
					mPosY = event.getY();
		 		break;
				case  MotionEvent.ACTION_UP: 
					mCurrentPosX = event.getX();
					mCurrentPosY = event.getY();
					// A tap without movement closes the dialog
					if(Math.abs(mCurrentPosX - mPosX) < 1.0f && Math.abs(mCurrentPosY - mPosY) < 1.0f)
						dismiss();
				break ;
				}
				return true;
			}
		});
	}
	private float mPosX;
	private float mPosY;
	private float mCurrentPosX;
	private float mCurrentPosY;
	  
	public void setImage(String url) {
		ImageLoader.loadWithPlaceholder(url, photoView, R.drawable.icon_190);
		progress.setVisibility(View.GONE);
	}
	public void setImage(String url, Drawable defaultDrawable){
		progress.setVisibility(View.VISIBLE);
		photoView.loadAliyunOss(url, defaultDrawable, new WebPhotoView.ImageLoadedCallback() {

			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				progress.setVisibility(View.GONE);				
			}
		});
	}
}
