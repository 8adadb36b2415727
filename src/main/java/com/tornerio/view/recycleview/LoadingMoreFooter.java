/*
 * A footer for the end of a RecyclerView list, showing a spinner and a label. setState moves it
 * between loading, hidden and "no more". The spinner, the label and the footer's own visibility
 * are the only state, and each state sets the parts it needs.
 */
package com.tornerio.view.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of a loading list: {@link #STATE_LOADING} shows a spinner with "正在加载...",
 * {@link #STATE_COMPLETE} hides the footer and {@link #STATE_NO_MORE} shows "没有更多了".
 */
public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NO_MORE = 2;

    private ProgressBar progressBar;
    private TextView textView;

    public LoadingMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // RecyclerView LayoutParams set here make the footer span the full list width when it is
        // used as an item view.
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setText("正在加载...");
        // The left margin uses the same 10dp as the padding, to separate the label from the
        // spinner.
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        addView(textView, textParams);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                // The spinner is shown again here because STATE_NO_MORE hides it.
                progressBar.setVisibility(VISIBLE);
                textView.setText("正在加载...");
                setVisibility(VISIBLE);
                break;
            case STATE_COMPLETE:
                // The footer is hidden; only the label is reset. The spinner keeps whatever
                // visibility it had, and STATE_LOADING sets it visible again before showing the
                // footer.
                textView.setText("正在加载...");
                setVisibility(GONE);
                break;
            case STATE_NO_MORE:
                progressBar.setVisibility(GONE);
                textView.setText("没有更多了");
                setVisibility(VISIBLE);
                break;
            // Unknown state values change nothing.
            default:
                break;
        }
    }
}
