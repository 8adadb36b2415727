/*
 * Draws a line chart of daily visit counts. The data is a list of maps whose "Count" values give
 * each point's height and whose "Date" values label the X axis. Size comes from the constructor's
 * chart width and height when they are positive. onDraw draws the axes, scales every count against
 * the largest one, and joins the points in list order with one path.
 */
package com.tornerio.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * The line chart of recent visits: one point per day (map keys "Date" and "Count"), with the
 * day under each point and the count above it.
 */
public class VisitorsChartView extends View {

    private final ArrayList<Map<String, String>> counts;
    private final int chartWidth;
    private final int chartHeight;
    private final float density;
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisitorsChartView(Activity activity, ArrayList<Map<String, String>> counts, int chartWidth, int chartHeight,
                             float density) {
        super(activity);
        // A null list becomes empty, so onDraw draws only the axes.
        this.counts = counts == null ? new ArrayList<Map<String, String>>() : counts;
        this.chartWidth = chartWidth;
        this.chartHeight = chartHeight;
        // A density of zero or below falls back to 1, so sizes are never scaled to zero.
        this.density = density > 0 ? density : 1;
        axisPaint.setColor(Color.parseColor("#dddddd"));
        axisPaint.setStrokeWidth(this.density);
        linePaint.setColor(Color.parseColor("#ff8800"));
        linePaint.setStrokeWidth(2 * this.density);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(10 * this.density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width or height of zero or below falls back to the view's suggested minimum;
        // resolveSize then fits the value to the parent's spec.
        int width = chartWidth > 0 ? chartWidth : getSuggestedMinimumWidth();
        int height = chartHeight > 0 ? chartHeight : getSuggestedMinimumHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private static int countOf(Map<String, String> item) {
        try {
            // A missing, empty or non-numeric "Count" counts as 0, so one bad entry does not stop
            // the whole chart from drawing.
            return Integer.parseInt(item.get("Count").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 20dp margin on every side leaves room for the date labels below the axis and the count
        // labels above the points.
        float margin = 20 * density;
        float left = margin;
        float right = getWidth() - margin;
        float top = margin;
        float bottom = getHeight() - margin;
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        int size = counts.size();
        if (size == 0) {
            return;
        }
        // Starts at 1 so that the division below never divides by zero, even when every count is
        // 0.
        int max = 1;
        for (Map<String, String> item : counts) {
            max = Math.max(max, countOf(item));
        }
        // Points are spread evenly from left to right; for example, seven days across a 600 px
        // wide plot area gives a step of 100 px.
        float step = size > 1 ? (right - left) / (size - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < size; i++) {
            Map<String, String> item = counts.get(i);
            int count = countOf(item);
            // A single point is centred, because a step would need at least two points.
            float x = size > 1 ? left + step * i : (left + right) / 2;
            // Scales the count linearly into the plot area: with max 10, a count of 5 sits halfway
            // between bottom and top, and the largest count touches top.
            float y = bottom - (bottom - top) * count / max;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, 3 * density, linePaint);
            canvas.drawText(String.valueOf(count), x, y - 6 * density, textPaint);
            String date = item.get("Date");
            if (date != null) {
                canvas.drawText(date, x, bottom + 14 * density, textPaint);
            }
        }
        // The path is drawn after the loop, so it needs every point first; it is stroked with the
        // same paint as the point circles.
        canvas.drawPath(path, linePaint);
    }
}
