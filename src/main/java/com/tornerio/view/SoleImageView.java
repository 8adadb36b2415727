/*
 * ImageView that draws a translucent black overlay over itself while pressed and loads images
 * through Picasso or Universal Image Loader. Pressed state comes from the framework's touch
 * handling. onTouchEvent forces redraws on down, up and cancel so that onDraw adds or drops the
 * overlay. The URL and file setters fall back to a bundled drawable for the placeholder, for load
 * errors and for any exception thrown while the load starts.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SoleImageView extends ImageView {
	/**
	 * Alpha 80 out of 255 gives a semi-transparent black tint, which every constructor sets
	 * identically.
	 */
	Paint paint = new Paint();

	public SoleImageView(Context context) {
		super(context);
		paint.setColor(Color.argb(80, 0, 0, 0));
	}

	public SoleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(80, 0, 0, 0));
	}

	public SoleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.argb(80, 0, 0, 0));
	}

	
	//按图片原始宽高比调整高度
	public void loadScaledImage(String imageUrl, final int targetWidth) { 
        // Loads through the shared ImageLoader instance, which must already be initialised, and
        // sizes the view once the bitmap arrives.
        ImageLoader.getInstance().displayImage(imageUrl, this, null, new SimpleImageLoadingListener() { 
            @Override 
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view; 
                    // Multiplying before dividing keeps integer precision. A targetWidth of 300
                    // with a 600x400 bitmap gives 300*400/600 = 200.
                    int scaledTargetHeight = targetWidth 
                            * loadedImage.getHeight() / loadedImage.getWidth();

                    // The view needs existing layout params, so it must already be attached to a
                    // parent or inflated with one.
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = scaledTargetHeight; 
                    imageView.setLayoutParams(lp); 
                    if (loadedImage != null) {
                        imageView.setImageBitmap(loadedImage); 
                    } 
                } 
            } 
        }); 
    }
	
	@Override 
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		if(isPressed()) { 
			c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only events the superclass consumed trigger a redraw, and its result is returned
		// unchanged.
		boolean closed = super.onTouchEvent(event);
        if (closed) {
            switch (event.getAction()) { 
                case MotionEvent.ACTION_DOWN: 
                    invalidate(); 
                    break; 
                case MotionEvent.ACTION_UP: 
                	// Pressed state is cleared before invalidating, so the next onDraw skips the
                	// overlay.
                	setPressed(false);
                    invalidate(); 
                    break;

                case MotionEvent.ACTION_CANCEL: 
                	setPressed(false);
                    invalidate(); 
                    break; 
            } 
        } 
        return closed; 
	}
	
	public void setImageFile(File path){
		try {
			Picasso.with(getContext()).load(path).placeholder(R.drawable.icon_190)
				.error(R.drawable.icon_190)
				.into(this);
		} catch(Exception e) {
			// This goes through the overridden setImageResource, so the fallback also loads
			// through Picasso.
			this.setImageResource(R.drawable.icon_190);
		}
	}
	 
	@Override
	public void setImageResource(int resId) {
		// Overridden so resource images go through Picasso like URL images. setLoadSrcDrawable
		// does the same.
		Picasso.with(getContext()).load(resId).into(this);
	}
	
	public void setLoadSrcDrawable(int resId){
		Picasso.with(getContext()).load(resId).into(this);
	}
	
	/** 头像 */
	public void setPortraitImageUrl(String url){
		try{
			Picasso.with(getContext()).load(url).placeholder(R.drawable.icon_048)
			.error(R.drawable.icon_048).into(this);
		}catch(Exception e){
			this.setImageResource(R.drawable.icon_048);
		}
	}
	
	/** 商品分类 */
	public void setProductCategoryImageUrl(String url){
		try{
			Picasso.with(getContext()).load(url).placeholder(R.drawable.category_unclassify_default_icon).error(R.drawable.category_unclassify_default_icon).into(this);
		}catch(Exception e){
			this.setImageResource(R.drawable.category_unclassify_default_icon);
		}
	}
	
		/** 处理商品图片默认图 */
	public void setImageUrl(String url){
		try{
			Picasso.with(getContext()).load(url).placeholder(R.drawable.category_unclassify_default_icon)
					.error(R.drawable.category_unclassify_default_icon).into(this);
		}catch(Exception e){
			this.setImageResource(R.drawable.category_unclassify_default_icon);
		}
	}
	
}
