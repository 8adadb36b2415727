package com.tornerio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.squareup.picasso.Picasso;

/**
 * Draws the drawable as a circle, with up to two concentric stroke rings; a color equal to
 * defaultColor (opaque white) means that ring is off.
 */
public class RoundImageView extends ImageView
{
	private int borderWidth = 0;
	private int defaultColor = 0xFFFFFFFF;
	private int innerBorderColor = 0;
	private int outerBorderColor = 0;

	private Context context;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private Drawable drawable = null;
	private Bitmap sourceBitmap = null;
	private Bitmap roundBitmap = null;

	public RoundImageView(Context context)
	{
		super(context);
		this.context = context;
	}

	public RoundImageView(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.context = context;
		setCustomAttributes(attr);
	}

	public RoundImageView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.context = context;
		setCustomAttributes(attr);
	}

	/**
	 * draw a circular border of the given radius and color
	 */
	private void drawBorder(Canvas canvas, int row, int rowColor)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(rowColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, row, paint);
	}

	/**
	 * read border width and colors from the layout attributes
	 */
	private void setCustomAttributes(AttributeSet attr)
	{
		// attribute set
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.roundedimageview);
		// width
		borderWidth = a.getDimensionPixelSize(R.styleable.roundedimageview_round_borderWidth, 0);
		// color
		innerBorderColor = a.getColor(R.styleable.roundedimageview_round_innerBorderColor, defaultColor);
		// An unset color falls back to white, which turns that ring off.
		outerBorderColor = a.getColor(R.styleable.roundedimageview_round_outerBorderColor, defaultColor);
	}

	/**
	 * crop bitmap to a square, scale it and clip it to a circle
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap, int roundPx)
	{
		int width;
		// roundPx arrives as a radius and is doubled to become the output diameter, e.g. 40 gives
		// an 80x80 bitmap.
		roundPx = 2 * roundPx;
		width = bitmap.getWidth();
		int height = bitmap.getHeight();

		if (height > width)
		{
			// A non-square image is center-cropped to a square on its shorter side, e.g. 100x160
			// crops rows 30 to 129.
			bitmap = AppUtils.cropBitmap(bitmap, 0, (height - width) / 2, width, width);
		}
		else if (height < width)
		{
			bitmap = AppUtils.cropBitmap(bitmap, (width - height) / 2, 0, height, height);
		}

		if (bitmap.getWidth() != roundPx || bitmap.getHeight() != roundPx)
		{
			bitmap = AppUtils.scaleBitmap(bitmap, roundPx, roundPx, true);
		}

		// ARGB_4444 keeps an alpha channel for the circular cutout at half the memory of 8888.
		Bitmap output = AppUtils.createBitmapSafe(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
		// SRC_IN keeps bitmap pixels only where the circle was already drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// load the bitmap
		drawable = getDrawable();

		if (drawable == null)
		{
			return;
		}
		if (getWidth() == 0 || getHeight() == 0)
		{
			return;
		}
		// Measures with unspecified specs on every draw; the result is not used here.
		this.measure(0, 0);
		// Drawables other than BitmapDrawable are skipped, because the cast below only works for BitmapDrawable.
		if (!(drawable instanceof BitmapDrawable))
		{
			return;
		}

		sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
		// cache view width and height
		if (viewWidth == 0)
		{
			viewWidth = getWidth();
		}
		if (viewHeight == 0)
		{
			viewHeight = getHeight();
		}
		int row = 0;
		// circle or oval row draw color:1,both row not set:only get bitmap
		// effect;2:only set row in the center or outer;3:row in center and
		// outer both set;
		if (outerBorderColor != defaultColor && innerBorderColor != defaultColor)
		{
			// With both rings set, the image radius shrinks by two border widths. Each ring's
			// radius adds half a border so the stroke sits centered in its band, e.g. min side 200
			// and border 4 give image radius 92 with rings at 94 and 98.
			row = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - 2 * borderWidth;
			// draw outer row
			drawBorder(canvas, row + borderWidth + borderWidth / 2, outerBorderColor);
			// draw inner row
			drawBorder(canvas, row + borderWidth / 2, innerBorderColor);
		}
		else if (outerBorderColor != defaultColor && innerBorderColor == defaultColor)
		{
			row = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
			// draw outer boder
			drawBorder(canvas, row + borderWidth / 2, outerBorderColor);
		}
		else if (outerBorderColor == defaultColor && innerBorderColor != defaultColor)
		{
			row = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
			// draw center border
			drawBorder(canvas, row + borderWidth / 2, innerBorderColor);
		}
		else
		{
			row = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;
		}
		if (sourceBitmap != null)
		{
			// get bitmap
			roundBitmap = toRoundBitmap(sourceBitmap, row);
			// draw map
			canvas.drawBitmap(roundBitmap, viewWidth / 2 - row, viewHeight / 2 - row, null);
			roundBitmap = null;
			sourceBitmap = null;
			drawable = null;
		}
	}

	public void setHeadRoubdImageUrl(String url)
	{
		try
		{
			// placeholder and error use the same drawable; if loading throws, the same
			// drawable is set directly.
			Picasso.with(getContext())
					.load(url)
					.placeholder(R.drawable.category_unclassify_default_icon)
					.error(R.drawable.category_unclassify_default_icon)
					.into(this);
		}
		catch (Exception e)
		{
			setImageResource(R.drawable.category_unclassify_default_icon);
		}
	}
	public void setLoadSrcDrawable(int resId){
		Picasso.with(getContext()).load(resId).into(this);
	}
	public void setUserHeadImageUrl(String url)
	{
		try
		{
			Picasso.with(getContext())
			       .load(url)
			       .placeholder(R.drawable.icon_048)
			       .error(R.drawable.icon_048)
			       .into(this);
		}
		catch (Exception e)
		{
			setImageResource(R.drawable.icon_048);
		}
	}
	 

}
