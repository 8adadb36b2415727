/*
 * Draws a vertical letter index (A to Z and #, or a subset set by setLetters) and turns touches on
 * it into letter callbacks. dispatchTouchEvent maps the touch height to a letter cell, notifies
 * the listener and shows a centered popup with that letter; a Runnable hides the popup and pressed
 * background 500 ms after the last move or release. onDraw computes topStatusHeight, the blank
 * space that centers fewer than 27 letters, and the touch mapping reads that same field, so
 * touches rely on a draw having run.
 */
package com.tornerio.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornerio.utils.AppUtils;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressLint("ResourceAsColor")
public class MyLetterListView extends View {
	/**
	 * 回调
	 */
	private OnLetterChangedListener onItemClicked;
	/**
	 * Created on first use in showLetter and then reused; textView is its only content.
	 */
	private PopupWindow popupWindow;// 弹出框
	private TextView textView;// 弹出框中显示的字母
	// 字母索引
	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "#" };
	// 选中item的下标
	int choose = -1;
	// 画笔
	Paint paint = new Paint();
	// 是否选中
	boolean showBkg = false;
	private Handler handler = new Handler();
	// 是否显示弹出框
	private boolean showPop = true;
	// 单个字母的高度
	private int cellHeight = 0;
	// 顶部留白的高度
	private float topStatusHeight;

	/**
	 * Clears the pressed background and hides the popup, but only while it is showing and the
	 * context is an Activity that is not finishing.
	 */
	Runnable dismissRun = new Runnable() {
		@Override
		public void run() {
			showBkg = false;
			invalidate();
			if (popupWindow != null && popupWindow.isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
				popupWindow.dismiss();
			}
		}
	};

	private Context context;

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

	}

	public MyLetterListView(Context context) {
		super(context);

		this.context = context;

	}

	/**
	 * Removing the pending run first means each new event pushes the hide back, so it fires 500 ms
	 * after the last one.
	 */
	private void scheduleDismiss() {
		handler.removeCallbacks(dismissRun);
		handler.postDelayed(dismissRun, 500);
	}

	/**
	 * 显示字体
	 * 
	 * @param i
	 */
	@SuppressLint("NewApi")
	private void showLetter(int i) {
		if (showPop) {
			// 如果pop为空，创建pop
			if (popupWindow == null) {
				handler.removeCallbacks(dismissRun);
				// 创建TextView
				textView = new TextView(getContext());
				// 背景
				textView.setBackgroundColor(Color.GRAY);
				textView.setTextColor(Color.CYAN);
				textView.setTextSize(45);

				// The popup is an 80 dp square, converted to pixels for the current screen.
				int ww = AppUtils.dpToPx(context, 80);
				// 设置适配窗口大小
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(ww, ww);
				textView.setLayoutParams(params);
				// 居中显示
				textView.setGravity(Gravity.CENTER);
				// 获得展示textview
				popupWindow = new PopupWindow(textView, ww, ww);
			}

			String paramString = letters[i];
			textView.setText(paramString);

			// 如果pop没有显示，则显示pop
			if (!popupWindow.isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
				// Shown centered on the root view, and only if not already showing and the
				// Activity is alive.
				popupWindow.showAtLocation(this.getRootView(), Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * 通知选中的字母并显示
	 * 
	 * @param i
	 */
	private void performLetterClicked(int i) {
		// With no listener set, nothing is reported and the popup is not shown either.
		if (this.onItemClicked != null) {
			String str = letters[i];
			this.onItemClicked.onLetterChanged(str);
			this.showLetter(i);
		}
	}

	/**
	 * 设置A-Z字母
	 * 
	 * @param set
	 */
	public void setLetters(HashSet<String> set) {
		// Keeps only the current letters that are in the set, in their A-to-Z-then-# order;
		// letters in the set but not in the current array are dropped.
		ArrayList<String> list = new ArrayList<String>();// 接收字母的列表

		for (int i = 0; i < letters.length; i++) {
			// 触发列表是否包含了当前字母
			if (set.contains(letters[i])) {
				// 如果存在添加
				list.add(letters[i]);
			}
		}

		String nletters[] = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i);
			nletters[i] = str;
		}

		letters = nletters;

		cellHeight = getHeight() / 27;
		this.invalidate();
	}

	/**
	 * 事件触发
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 获得按下状态
		int action = event.getAction();
		float y = event.getY();
		int oldChoose = this.choose;
		int c = -1;

		// 判断y在字母区域内，则计算对应的下标
		if (!(y < topStatusHeight) && !(y > getHeight() - topStatusHeight)) {
			// Cells are height / 27 tall whatever the letter count, e.g. height 540 and 7 letters
			// give cell 20 and topStatusHeight 200, so y = 245 gives (245 - 200) / 20 = 2, the
			// third letter; y outside the letters keeps c at -1.
			c = (int) (y - topStatusHeight) / (getHeight() / 27);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// The listener fires only when the cell changes, so dragging within one letter calls
			// it once.
			if (oldChoose != c && c >= 0 && c < letters.length) {
				performLetterClicked(c);
				choose = c;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && c >= 0 && c < letters.length) {
				performLetterClicked(c);
				choose = c;
				invalidate();
			}
			this.scheduleDismiss();
			break;
		case MotionEvent.ACTION_UP:
			showBkg = false;
			// Resetting choose lets a new press on the same letter fire again.
			choose = -1;
			invalidate();
			this.scheduleDismiss();
			break;
		default:
			this.scheduleDismiss();
			break;
		}
		// Every event is consumed, so the gesture stays with this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 如果按着，则加上背景
		if (showBkg) {
			// 加上区域背景
			canvas.drawColor(getResources().getColor(R.color.lighytgray));
		}
		// 获得当前画布的高
		int height = getHeight();
		// 获得画布的宽
		int width = getWidth();
		// 获得单个的高
		int cellHeight = height / 27;
		// 顶部留白
		this.topStatusHeight = 0;
		// 字母少于27个时，上下留白使字母居中
		if (27 - letters.length > 0) {
			// Example: cell 20 and 7 letters give (27 - 7) * 20 / 2 = 200 px above and below.
			topStatusHeight = ((27 - letters.length) * cellHeight) / 2.0f;
		}
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.BLUE);
			// 字体大小
			paint.setTextSize(25);
			// 设置抗锯齿
			paint.setAntiAlias(true);
			// 如果当前位置则选中，修改字体颜色
			if (i == choose) {
				paint.setColor(getResources().getColor(R.color.darkbule));
			}
			// 获得text的宽度
			float len = paint.measureText(letters[i]);
			// 水平居中的x值
			float xPos = width / 2 - len / 2;
			// 获得画布的固定起点y值
			float stopStatusHeight = topStatusHeight;
			// 绘制字母列表
			float ypos = stopStatusHeight + (cellHeight * i) + cellHeight;
			canvas.drawText(letters[i], xPos, ypos, paint);
			// Resetting clears the selected color so the next letter starts from the defaults.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * 设置字母选中回调
	 * 
	 * @param onItemClicked
	 */
	public void setOnItemClickListener(OnLetterChangedListener onItemClicked) {
		this.onItemClicked = onItemClicked;
	}

	/**
	 * 设置是否显示
	 * 
	 * @param showPop
	 */
	public void setShowPop(boolean showPop) {
		this.showPop = showPop;
	}

	/**
	 * 字母选中回调
	 * 
	 */
	public interface OnLetterChangedListener {
		public void onLetterChanged(String s);
	}
}
