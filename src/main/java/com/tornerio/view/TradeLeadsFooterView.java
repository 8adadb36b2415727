/*
 * A "load more" row for the end of a list, built in code as a small spinner followed by a grey
 * label. setStatus switches between the three states by changing the spinner's visibility and the
 * label's text. getStatus lets the list check whether a page is already loading before it asks for
 * the next one.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "load more" cell at the end of a product list: {@link #STATUS_IDLE} asks the user to pull
 * for more, {@link #STATUS_LOADING} shows a spinner while the next page loads,
 * {@link #STATUS_NO_MORE} says there is nothing more.
 */
public class TradeLeadsFooterView extends LinearLayout {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_NO_MORE = 3;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Holds whatever value was last passed to setStatus, even one that is not among the three
     * constants.
     */
    private int status = STATUS_IDLE;

    public TradeLeadsFooterView(Context context) {
        super(context);
        init(context);
    }

    public TradeLeadsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Twelve dp converted to pixels; it is used for the vertical padding of the row and for
        // the gap between the spinner and the label.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // Puts the row in its idle look straight away, so the label is never empty.
        setStatus(STATUS_IDLE);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Any value other than STATUS_LOADING or STATUS_NO_MORE is shown like STATUS_IDLE.
        switch (status) {
            case STATUS_LOADING:
                progressBar.setVisibility(VISIBLE);
                textView.setText("正在加载...");
                break;
            case STATUS_NO_MORE:
                progressBar.setVisibility(GONE);
                textView.setText("没有更多了");
                break;
            default:
                progressBar.setVisibility(GONE);
                textView.setText("上拉加载更多");
                break;
        }
    }
}
