/*
 * Edit text that shows a right-side icon while it has focus and holds text. A touch released over
 * that icon clears the text, or, after setIconResouceToSearch, calls the registered
 * IconClickListener instead. The focus and text-change callbacks both decide visibility through
 * setClearIconVisible.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.ui.R;

/**
 * 定义了一个带有删除按钮的文本框。
 */
public class ClearEditText extends EditText implements TextWatcher,View.OnFocusChangeListener {

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private Drawable clearDrawable ;

	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度以设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Runs on every edit, including setText(""), so clearing hides the icon again.
		setClearIconVisible(s.length() > 0);
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
	 * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tests the currently displayed right drawable, so taps do nothing while the icon is
		// hidden. Example: width 600, right padding 20 and a 48 px icon give a hit range of x
		// between 532 and 580; y is not checked.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				boolean touchable = event.getX() > (getWidth()
						- getPaddingRight() - clearDrawable.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					if(useCustomIcon){
						// There is no null check here, so setIconClick must be called before
						// touches arrive once a custom icon is set.
						iconClickListener.onIconClick();
					}else{
						this.setText("");
					}
				}
			}
		}
		// The event always goes on to EditText, so focus and cursor placement still work on taps
		// over the icon.
		return super.onTouchEvent(event);
	}
	
	/**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	
	private IconClickListener  iconClickListener;
	private boolean useCustomIcon ;
	
	
	public interface IconClickListener{
		public void onIconClick();
	}
	
	public void  setIconClick(IconClickListener  iconClickListener){
		 this.iconClickListener = iconClickListener;
	}
	
	public void setIconResouceToSearch(int searchResId){
		useCustomIcon = true;
		// Replaces only the stored drawable. The displayed icon changes the next time
		// setClearIconVisible(true) runs.
		clearDrawable = getResources().getDrawable(searchResId);
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		invalidate();
	}
	
}
