/*
 * Gives an ImageView rounded corners by drawing it into an offscreen ARGB_8888 bitmap, erasing the
 * four corner areas and then copying the bitmap onto the real canvas. The initAttributes step sets
 * the corner radii and builds the two paints before any drawing happens. Each corner helper builds
 * a closed path that covers only the area outside a quarter ellipse with radii roundWidth by
 * roundHeight. The helper then fills that path with the DST_OUT mask paint.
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
import com.tornerio.utils.Logger;
import com.example.ui.R;

@SuppressLint("ViewConstructor")
public class RoundAngleImageView_search extends ImageView
{

	/**
	 * DST_OUT clears destination pixels wherever this paint is opaque, so only its alpha matters,
	 * not its RGB.
	 */
	private Paint maskPaint;
	private Paint bitmapPaint;

	/**
	 * Horizontal and vertical corner radii in pixels; when they differ the corners are quarter
	 * ellipses, not quarter circles.
	 */
	private int roundWidth = 10;
	private int roundHeight = 10;

	public RoundAngleImageView_search(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RoundAngleImageView_search(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		Logger.error("yyc", "attrs=========" + attrs);
		if (attrs != null)
		{
			// When an attribute is absent the 10 default is used as raw pixels, not dp.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngle_cornerWidth, roundWidth);
			Logger.error("yyc", "roundWidth========" + roundWidth);
			roundHeight = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngle_cornerHeight, roundHeight);
		}
		else
		{
			// Without attributes the 10 defaults are treated as dp; for example, density 2.0 gives
			// 20-pixel radii.
			float density = context.getResources().getDisplayMetrics().density;
			roundWidth = (int) (roundWidth * density);
			roundHeight = (int) (roundHeight * density);
		}
		maskPaint = new Paint();
		maskPaint.setColor(0xFFFFFFFF);
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		bitmapPaint = new Paint();
		// With no xfermode the finished bitmap is composited normally, so the cleared corners stay
		// see-through.
		bitmapPaint.setXfermode(null);
	}

	// 圆角的左上位置
	private void drawTopLeftCorner(Canvas canvas)
	{
		// The path runs from (0, roundHeight) up to the origin and across to (roundWidth, 0), then
		// arcs back on the ellipse bounded by (0,0,2*roundWidth,2*roundHeight). The arc starts at
		// -90 degrees and sweeps -90 to end at 180, back at the start point.
		Path path = new Path();
		path.moveTo(0, roundHeight);
		path.lineTo(0, 0);
		path.lineTo(roundWidth, 0);
		path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}

	// 圆角的左下位置
	private void drawBottomLeftCorner(Canvas canvas)
	{
		Path path = new Path();
		path.moveTo(0, getHeight() - roundHeight);
		path.lineTo(0, getHeight());
		path.lineTo(roundWidth, getHeight());
		// The arc starts at 90 degrees, which is (roundWidth, height), the current point, and
		// sweeps to 180 degrees, ending where the path began.
		path.arcTo(new RectF(0, getHeight() - roundHeight * 2, 0 + roundWidth * 2, getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}

	// 圆角右下角
	private void drawBottomRightCorner(Canvas canvas)
	{
		Path path = new Path();
		path.moveTo(getWidth() - roundWidth, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - roundHeight);
		// The two corners on the right mirror the left ones, with the ellipse box set flush
		// against getWidth().
		path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}

	// 圆角右上角
	private void drawTopRightCorner(Canvas canvas)
	{
		Path path = new Path();
		path.moveTo(getWidth(), roundHeight);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - roundWidth, 0);
		path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), 0 + roundHeight * 2), -90, 90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}

	@Override
	public void draw(Canvas canvas)
	{
		// The offscreen bitmap needs an alpha channel, because DST_OUT turns the corners
		// transparent only in a bitmap that can hold transparency.
		Bitmap bitmap = AppUtils.createBitmapSafe(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(bitmap);
		// The view's background and image are drawn offscreen first, so the corners are cut from
		// the view's own pixels and not from what lies beneath.
		super.draw(canvas2);
		drawTopLeftCorner(canvas2);
		drawTopRightCorner(canvas2);
		drawBottomLeftCorner(canvas2);
		drawBottomRightCorner(canvas2);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		// A new bitmap is made on every draw and is freed as soon as it has been copied.
		bitmap.recycle();
	}
}
