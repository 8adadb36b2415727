/*
 * An EditText that, when a maximum value comes from XML attributes, caps both the number of
 * characters and the numeric value typed. Each constructor reads attributes first and then
 * installs the limits, so maxValue is known before setupInputLimits checks it. Each text change
 * trims the text when there are more than two digits after the point, or removes the last
 * character when the value exceeds the maximum.
 */
package com.tornerio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.ui.R;

//只能输入小数点两位的EditView
public class DecimalEditView extends EditText{
    /**
     * Raw string of the first styleable attribute; stays null without attributes, which leaves
     * input unlimited.
     */
    private String maxValue;
    private Context context;

    public DecimalEditView(Context context) {
        super(context);
        loadAttributes(null);
        setupInputLimits();
    }

    public DecimalEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before loadAttributes, which reads attributes through this context.
        this.context=context;
        loadAttributes(attrs);
        setupInputLimits();
    }

    public DecimalEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        loadAttributes(attrs);
        setupInputLimits();
    }


    private void setupInputLimits() {
        if (!TextUtils.isEmpty(maxValue)) {
            // The length cap is the character count of maxValue, so a maxValue of "100" allows at
            // most three characters.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxValue.length())});
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(!TextUtils.isEmpty(s)){
                        String txt=s.toString();
                        String[] nums=txt.split("\\.");//判断小数点后是否超过两位
                        if (nums.length>1&&nums[1].length()>2){
                            ToastHelper.showToast(context,"\u53ea\u80fd\u8f93\u5165\u5230\u5c0f\u6570\u70b9\u540e\u4e24\u4f4d",2000);
                            // For "3.456" the split gives "3" and "456", and substring(0, 1+3)
                            // keeps "3.45".
                            setText(txt.substring(0,nums[0].length()+3));
                        }else if(!".".equals(txt)&&Double.parseDouble(txt)>Double.parseDouble(maxValue)){
                            ToastHelper.showToast(context,"\u4e0d\u80fd\u8d85\u8fc7"+maxValue,2000);
                            setText(txt.substring(0,txt.length()-1));
                        }
                        // 将光标一直保持在最后
                        setSelection(getText().toString().length());

                    }
                }
            });
        }

    }


    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DecimalEditView);
            maxValue = a.getString(0);

            a.recycle();
        }
    }

}
