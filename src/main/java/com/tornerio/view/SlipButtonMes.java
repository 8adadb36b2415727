/*
 * A slide switch drawn from two backgrounds and a thumb, which reports changes through
 * OnChangedMsg rather than OnChanged. A press must begin on the background. The finger's X then
 * drives the thumb while it is held, and the lift point, at or beyond half the background width,
 * decides open. Callbacks start only after setOnChangedListener is called. setOpen changes the
 * state without notifying.
 */
package com.tornerio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.example.ui.R;
import com.tornerio.utils.Logger;
import com.galvanix.ichat.activity.OnchangeListener;

public class SlipButtonMes extends View implements View.OnTouchListener {

	private Bitmap bgOn, bgOff, thumb;// 开关打开状态背景

	private boolean open = false; // 记录当前按钮是否打开,true为打开,false为关闭
	private boolean touching = false;// 是否正在滑动
	private float currentX;// 滑动时的当前位置
	private float downX;// 按下时的位置
	private Rect onRect, offRect;

	private boolean notifyEnabled = false;// 是否通知改变开关状态,在up时触发
	private OnchangeListener.OnChangedListener listener;
	private Context context;
	/**
	 * One static value for all instances; each init overwrites it with the current display
	 * density.
	 */
	public static float density = 0;
	
	public SlipButtonMes(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Code-only constructor; init still needs the context to be an Activity in order to read the
	 * display metrics.
	 */
	public SlipButtonMes(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init() {
		// 载入图片资源,注意bgOn是开关打开的背景,而不是按钮的图片资源
		bgOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_207);
		bgOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_205);
		thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_206);
		// 初始化
		offRect = new Rect(2, 0, thumb.getWidth(), thumb.getHeight());
		onRect = new Rect(bgOff.getWidth() - thumb.getWidth() - 2, 5,
		bgOff.getWidth() , thumb.getHeight());
		setOnTouchListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = (Activity) context;
		act.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		density= dm.density;
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//滑动到前景图0.5的位置切换前景
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		//滑动超过一半切换背景
		if(currentX < bgOn.getWidth()/2){
			canvas.drawBitmap(bgOff, matrix, paint);
		}else{
				canvas.drawBitmap(bgOn, matrix, paint);
		}
		
		Logger.info("lisa", "=2=====>>" + open);
		if (!open) {
			canvas.drawBitmap(bgOff, matrix, paint);
		} else if(open) {
			canvas.drawBitmap(bgOn, matrix, paint);
		}
		float x = 0f;
		// A dragged thumb follows the finger's centre plus 3 px: with a 40 px thumb, a finger at
		// 70 gives 70 - 20 + 3 = 53.
		if (touching) {
			// 是否划出指定范围,不能让色块跑出外边
			if (currentX>= bgOn.getWidth()) {
				x =  (bgOn.getWidth()-(thumb.getWidth()/2)-3);
			} else {
				x = currentX - thumb.getWidth() / 2+3;
			}
		} else {
			if (open) {
				
				x = onRect.left-3;
				
			} else if (!open) {
				x = offRect.left+3;
			}
		}
		// 对位置进行异常判断
		if (x < 0){
			x = 0;
		}else if (x > bgOn.getWidth() - thumb.getWidth()) {
			// The right clamp sits 2 px beyond the background edge; for a 100 px background and a
			// 40 px thumb, it is 62.
			x = bgOn.getWidth() - thumb.getWidth()+2;
		}
		// Density picks the thumb's top offset: 2 px at 1.5, 3 px at 2.0, and 4 px for any other
		// value.
		if(density == (float)1.5){
			canvas.drawBitmap(thumb, x,2 , paint);
		}else if(density == (float)2.0){
			canvas.drawBitmap(thumb, x,3 , paint);
		}else{
			canvas.drawBitmap(thumb, x,4 , paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			//x坐标是不断变化的
			currentX	 = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// Presses that start outside the background bitmap are refused, so no later events of
			// that gesture arrive.
			if (event.getX() > bgOn.getWidth()
					|| event.getY() > bgOn.getHeight()) {
				return false;
			}
			touching = true;
			downX = event.getX();
			// 解决点击开关时的动画偏移
			currentX =  downX;
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			boolean lastStatus = open;
			// 判断当前开关状态
			if (event.getX() >= (bgOn.getWidth() / 2)) {
				open = true;
			} else {
				open = false;
			}
			// The listener hears only about real changes made by a release, never about repeats of
			// the same state.
			if (notifyEnabled && lastStatus != open) {
				listener.OnChangedMsg(open);
			}
			break;
		}
		invalidate(); // ,重新绘制界面
		return true;
	}

	// 设置监听器,供给外部开发者使用
	public void setOnChangedListener(OnchangeListener.OnChangedListener listener) {
		// Enables the callback from the first later release; passing null here makes the next
		// changing release throw NullPointerException.
		notifyEnabled = true;
		this.listener = listener;
	}

	/**
	 * Only a real change triggers a redraw, and no listener is called.
	 */
	public void setOpen(boolean open) {
		// 判断open的新值与旧值不同时才进行更新
		if (this.open != open) {
			this.open = open;
			invalidate();
		}
	}

}
