/*
 * Keeps a ScrollView with id sv_filter scrolled to its bottom whenever this view is resized after
 * its first layout, such as when its height shrinks. The scroll is deferred through two posts, so
 * it runs after the new size has been laid out.
 */
package com.tornerio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.example.ui.R;

public class AutoLayoutScrollview extends ScrollView{

    public AutoLayoutScrollview(Context context){
        super(context);
    }
    public AutoLayoutScrollview(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    public AutoLayoutScrollview(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    /**
     * Bound to the main looper, so posted work runs on the UI thread after the layout pass that
     * called onSizeChanged.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 当Scrollview大小发生变化时其会被调用
     * @param w 新的宽度
     * @param h 新的高度
     * @param oldw 之前的宽度
     * @param oldh 之前的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
         // Skips the first sizing, where oldw is still 0. A change from width 0 to 1080 scrolls
         // nothing, but a later change from height 1800 to 1000 at width 1080 does. findViewById
         // also checks this view itself, and the found view must be a ScrollView for the cast.
         if(oldw>0){
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     AutoLayoutScrollview.this.findViewById(R.id.sv_filter).post(new Runnable() {
                         @Override
                         public void run() {
                             ((ScrollView) AutoLayoutScrollview.this.findViewById(R.id.sv_filter)).fullScroll(View.FOCUS_DOWN);
                         }
                     });
                 }
             });
         }
    }
}
