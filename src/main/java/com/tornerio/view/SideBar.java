/*
 * Draws a vertical column of index letters and turns touches on it into letter selections. Each
 * letter gets an equal share of the view's height. A touch's Y position picks the slot, and each
 * change of slot is reported to the listener and shown in an optional preview TextView. The
 * mutators change the letter list and redraw; drawing and touch handling both use that list and
 * the highlighted index choose.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The A–Z index beside a list: touching or sliding over a letter reports it to the listener
 * (and shows it in the optional text view). The letters can be replaced by those of a search
 * result and reset to A–Z and #.
 */
public class SideBar extends View {

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * The letters in drawing order; it starts as A–Z plus "#", and addLetter, clearLetters and
     * resetLetters change it.
     */
    public List<String> letters = new ArrayList<String>(Arrays.asList(DEFAULT_LETTERS));

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter in letters, or -1 while nothing is touched.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Twelve scaled pixels, so the letters follow the user's font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public void addLetter(String letter) {
        // Duplicates are not checked, so the same letter can appear twice.
        letters.add(letter);
        invalidate();
    }

    public void clearLetters() {
        letters.clear();
        invalidate();
    }

    public void resetLetters() {
        letters.clear();
        letters.addAll(Arrays.asList(DEFAULT_LETTERS));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        // Each letter gets an equal slot; for example, a height of 540 px with 27 letters gives 20
        // px per slot.
        float singleHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#ff8800") : Color.parseColor("#666666"));
            String letter = letters.get(i);
            float x = width / 2f - paint.measureText(letter) / 2f;
            // Centre of slot i plus a third of the text size, which roughly centres the glyph
            // vertically around the slot's middle.
            float y = singleHeight * i + singleHeight / 2f + paint.getTextSize() / 3f;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters there is nothing to pick, so touches go to the default handling.
        if (letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        // Scales Y to a slot index: y = 105 with a height of 540 and 27 letters gives 5.25, so 5
        // ("F"). A Y below the view gives an index of at least size, which the range check below
        // rejects.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of the gesture clears the highlight, the background tint and the
                // preview.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // The listener fires only when the slot changes, so sliding within one letter does
                // not report it again.
                if (index != choose && index >= 0 && index < letters.size()) {
                    String letter = letters.get(index);
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                    }
                    if (textView != null) {
                        textView.setText(letter);
                        textView.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true keeps the whole gesture, so move and up events keep arriving here even
        // after the finger leaves the view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
