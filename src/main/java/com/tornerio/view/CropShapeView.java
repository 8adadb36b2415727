/*
 * Image view where the user traces a freehand outline, drawn over the image as a red 5 px stroke.
 * saveCrop paints the view's drawing cache through that outline into a new bitmap and cuts it to
 * the outline's bounding box. BitmapUtil then compresses it and writes it to the given file. reset
 * clears the outline for a new attempt.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galvanix.ichat.util.BitmapUtil;

import java.io.File;

public class CropShapeView extends ImageView {

    /**
     * Built from touch points in view coordinates and shared by onDraw, saveCrop and reset.
     */
    private Path cropPath = new Path();

    Bitmap cropBitmap;

    BitmapShader bitmapShader;

    private Canvas cropCanvas;
    private Paint bitmapPaint;
    private Paint strokePaint = new Paint();

    public CropShapeView(Context context) {
        super(context);
        initPaint();
    }

    public CropShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void initPaint() {
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(5);
        
        // 允许缓存
        setDrawingCacheEnabled(true);
    }
    
    public boolean saveCrop(String imagePath){
    	RectF rect = new RectF();
        cropPath.computeBounds(rect, false);
        // A single tap or a straight line has zero width or height, so nothing is saved and false
        // is returned.
        if(rect.width()==0||rect.height()==0){
        	return false;
        }
    	
    	// The drawing cache is the view as drawn, including the stroke from onDraw. The new bitmap
    	// matches its size.
    	cropBitmap = Bitmap.createBitmap(getDrawingCache().getWidth(), getDrawingCache().getHeight(), Bitmap.Config.ARGB_8888);
        // Filling the path with a shader of the cache copies only the pixels inside the outline.
        // Everything outside stays transparent in the ARGB_8888 bitmap.
        bitmapShader = new BitmapShader(getDrawingCache(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        cropCanvas = new Canvas(cropBitmap);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(bitmapShader);

        cropCanvas.drawPath(cropPath, bitmapPaint);
        
        // Cuts the result to the outline's bounds, truncated to ints. Bounds with left 10.7 and
        // width 99.5 give x 10 and width 99.
        Bitmap  newBitmap = Bitmap.createBitmap(cropBitmap, (int)rect.left, (int)rect.top, (int)rect.width(), (int)rect.height(), null, false);
        cropBitmap.recycle();
        cropBitmap=null;
        BitmapUtil.compressionAndSavePhoto(newBitmap, new File(imagePath));
        // Rebuilds the cache so a later saveCrop samples a fresh rendering.
        destroyDrawingCache();
        buildDrawingCache(true);
        return true;
        
    }
    
    public void reset(){
    	cropPath.reset();
    	cropBitmap=null;
    	bitmapShader = null;
    	cropCanvas=null;
    	bitmapPaint=null;
    	postInvalidate();
    }
    
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(cropPath, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Consuming DOWN, even outside the view, makes the view receive the following MOVE and
            // UP events.
            handled = true;
            // Points outside the view are dropped, so the path stays within the view's area.
            if (y < 0 || y > getHeight() || x < 0 || x > getWidth()) {
                break;
            }
            cropPath.moveTo(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            if (y < 0 || y > getHeight() || x < 0 || x > getWidth()) {
                break;
            }
            // There is no break, so MOVE falls through to UP and each new segment is redrawn.
            cropPath.lineTo(x, y);
        case MotionEvent.ACTION_UP:
            postInvalidate();
            break;

        }
        return handled;
    }

}
