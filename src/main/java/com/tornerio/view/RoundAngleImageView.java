/*
 * Shows an image with its four corners rounded off. Each draw renders the normal ImageView output
 * into an ARGB_4444 off-screen bitmap and then cuts the corners out with a DST_OUT paint. The
 * finished bitmap is drawn onto the real canvas. Corner radii come from XML attributes, or from
 * the 10-unit defaults scaled by screen density. The URL setters load images through Picasso and
 * each uses one drawable as placeholder, error image and fallback when the call throws.
 */
package com.tornerio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.squareup.picasso.Picasso;

/**
 * 圆角的ImageView
 * 
 */
@SuppressLint("ViewConstructor")
public class RoundAngleImageView extends ImageView {

	/**
	 * Horizontal corner radius in pixels once initPaints has run; with no attributes, density 2.0
	 * makes it 20.
	 */
	private int cornerWidth = 10;
	private int cornerHeight = 10;
	private Paint fillPaint;
	private Paint bitmapPaint;
	private Bitmap cacheBitmap = null;

	public RoundAngleImageView(Context context) {
		super(context);
		initPaints(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context, attrs);
	}

	private void initPaints(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context
					.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// The XML values are already in pixels and are not scaled again.
			cornerWidth = array.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngle_cornerWidth, cornerWidth);
			cornerHeight = array.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngle_cornerHeight, cornerHeight);
			array.recycle();
		} else {
			// Only the no-attribute constructor scales the defaults by density; with attributes, a
			// missing one keeps the unscaled 10.
			float density = context.getResources().getDisplayMetrics().density;
			cornerWidth = (int) (cornerWidth * density);
			cornerHeight = (int) (cornerHeight * density);
		}

		fillPaint = new Paint();
		fillPaint.setColor(0xFFFFFFFF);
		fillPaint.setAntiAlias(true);
		// DST_OUT clears the destination wherever this paint draws, and the colour only supplies
		// full alpha, so filled corner paths become transparent.
		fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		// Outline runs down the left edge, across the top edge, then along the quarter of the 2w
		// by 2h oval from its top point anticlockwise to its left point. The filled area is the
		// part of the corner square outside the curve.
		path.moveTo(0, cornerHeight);
		path.lineTo(0, 0);
		path.lineTo(cornerWidth, 0);
		path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90,
				-90);
		path.close();
		canvas.drawPath(path, fillPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();
		// Same shape mirrored to the bottom-left; the arc sweeps from the oval's bottom point to
		// its left point.
		path.moveTo(0, getHeight() - cornerHeight);
		path.lineTo(0, getHeight());
		path.lineTo(cornerWidth, getHeight());
		path.arcTo(new RectF(0, getHeight() - cornerHeight * 2, cornerWidth
				* 2, getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, fillPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();
		// Mirrored to the bottom-right; the arc runs from the oval's right point to its bottom
		// point.
		path.moveTo(getWidth() - cornerWidth, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - cornerHeight);
		path.arcTo(new RectF(
				getWidth() - cornerWidth * 2, getHeight()
						- cornerHeight * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, fillPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();
		// Mirrored to the top-right; the arc runs from the oval's top point to its right point.
		path.moveTo(getWidth(), cornerHeight);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - cornerWidth, 0);
		path.arcTo(
				new RectF(getWidth() - cornerWidth * 2, 0, getWidth(),
						cornerHeight * 2), -90, 90);
		path.close();
		canvas.drawPath(path, fillPaint);
	}

	@Override
	public void draw(Canvas canvas) {

		// 先画到离屏位图上，擦掉四个角后再画到目标画布
		cacheBitmap = AppUtils.createBitmapSafe(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas cacheCanvas = new Canvas(cacheBitmap);
		super.draw(cacheCanvas);
		drawTopLeftCorner(cacheCanvas);
		drawTopRightCorner(cacheCanvas);
		drawBottomLeftCorner(cacheCanvas);
		drawBottomRightCorner(cacheCanvas);
		canvas.drawBitmap(cacheBitmap,
				0, 0, bitmapPaint);
		// Drops the reference once the bitmap has been drawn; nothing else reads it.
		cacheBitmap = null;
	}

	/**
	 * The placeholder shows while the image loads and the error drawable if the load fails. The
	 * catch covers a throw while the request is being built.
	 */
	public void setGroupIconImageUrl(String imageUrl) {
		try {
			  Picasso.with(this.getContext()).load(imageUrl).placeholder(R.drawable.circle_head).error(R.drawable.circle_head).into(this);
		} catch (Exception e) {
			this.setImageResource(R.drawable.circle_head);
		}
	}

	//	setHeadImageUrl 设置头像
	public void setHeadImageUrl(String imageUrl) {
		try {
			Picasso.with(this.getContext()).load(imageUrl).placeholder(R.drawable.category_unclassify_default_icon).error(R.drawable.category_unclassify_default_icon).into(this);
		} catch (Exception e) {
			this.setImageResource(R.drawable.category_unclassify_default_icon);
		}
	}

	public void setImageUrl(String imageUrl) {
		try {
			Picasso.with(this.getContext()).load(imageUrl).placeholder(R.drawable.icon_190).error(R.drawable.icon_190).into(this);
		} catch (Exception e) {
			this.setImageResource(R.drawable.icon_190);
		}
	}

	public void setUserHeadImageUrl(String imageUrl) {
		try {
			Picasso.with(this.getContext()).load(imageUrl).placeholder(R.drawable.icon_048).error(R.drawable.icon_048).into(this);
		} catch (Exception e) {
			this.setImageResource(R.drawable.icon_048);
		}
	}
}
