// Stand-in for MPAndroidChart 2.x's BarChart: a view that keeps its data, axes, limit lines, legend and texts,
// and draws the bars (or the no-data text) from them; it can be dragged sideways when fewer bars are visible.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private boolean drawBorders, drawGridBackground = true, touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom;
    private float visibleXRange;
    private float phaseX = 1f;
    private float offset, lastTouchX, slotWidth = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        offset = 0;
        invalidate();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setDrawBorders(boolean draw) {
        drawBorders = draw;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Stored only and never read by this stub, so the chart never zooms, unlike MPAndroidChart,
     * where scaling lets the user zoom by touch.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Stored only and never read here, whereas in MPAndroidChart it makes a pinch scale both axes
     * together.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** How many x positions fit the width at once; the rest are reached by dragging. */
    public void setVisibleXRange(float range) {
        visibleXRange = range;
        invalidate();
    }

    public void setVisibleXRange(int range) {
        setVisibleXRange((float) range);
    }

    /** Reveals the bars from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phaseX = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private int xCount() {
        int n = data.getXVals().size();
        for (BarDataSet set : data.getDataSets()) for (BarEntry e : set.getYVals()) n = Math.max(n, e.getXIndex() + 1);
        return n;
    }

    private float visible() {
        return visibleXRange > 0 ? Math.min(visibleXRange, xCount()) : xCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a sideways drag is handled here, with no taps, highlighting or zoom gestures as
        // MPAndroidChart has.
        if (!touchEnabled || !dragEnabled || data == null) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            offset = Math.max(0, Math.min(xCount() - visible(), offset - (e.getX() - lastTouchX) / slotWidth));
            invalidate();
        }
        lastTouchX = e.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setPathEffect(null);
        if (data == null || data.getYValCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float left = 10 * dp, right = getWidth() - 10 * dp, top = 10 * dp, bottom = getHeight() - 10 * dp;
        float xLabelHeight = xAxis.isDrawLabelsEnabled() ? (xAxis.getTextSize() + 4) * dp : 0;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= xLabelHeight; else top += xLabelHeight;
        if (legend.isEnabled()) bottom -= 14 * dp;
        // A fixed 30dp per labelled side, where MPAndroidChart measures the widest label to size
        // this margin.
        if (axisLeft.isDrawLabelsEnabled()) left += 30 * dp;
        if (axisRight.isDrawLabelsEnabled()) right -= 30 * dp;
        float min = axisLeft.lowest(data.getYMin()), max = axisLeft.highest(data.getYMax());
        if (max <= min) max = min + 1;
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas, axisLeft, min, max, left, left, right, top, bottom, dp);
        drawYAxis(canvas, axisRight, axisRight.lowest(data.getYMin()), axisRight.highest(data.getYMax()), right, left, right, top, bottom, dp);

        int sets = data.getDataSets().size();
        slotWidth = (right - left) / visible();
        float base = yOf(Math.max(min, Math.min(max, 0f)), min, max, top, bottom);
        int shown = (int) Math.ceil(phaseX * xCount());
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            float barWidth = slotWidth * (1 - set.getBarSpacePercent() / 100f) / sets;
            for (int i = 0; i < set.getYVals().size(); i++) {
                BarEntry e = set.getYVals().get(i);
                if (e.getXIndex() >= shown) continue;
                float x0 = left + (e.getXIndex() - offset) * slotWidth + (slotWidth - barWidth * sets) / 2 + s * barWidth;
                float y = yOf(Math.max(min, Math.min(max, e.getVal())), min, max, top, bottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x0, Math.min(y, base), x0 + barWidth, Math.max(y, base), paint);
                if (set.isDrawValuesEnabled()) {
                    ValueFormatter f = set.getValueFormatter();
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * dp);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Without a formatter the raw float is printed, where MPAndroidChart's data
                    // sets fall back to a default formatter.
                    canvas.drawText(f != null ? f.getFormattedValue(e.getVal()) : String.valueOf(e.getVal()), x0 + barWidth / 2, Math.min(y, base) - 3 * dp, paint);
                }
            }
        }
        if (xAxis.isDrawLabelsEnabled()) {
            text(xAxis, dp, Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + xLabelHeight - 2 * dp : top - 4 * dp;
            // With a skip count of 0 every label is drawn even where they overlap, whereas
            // MPAndroidChart computes a fitting skip count unless one is set.
            for (int i = 0; i < data.getXVals().size() && i < shown; i += xAxis.getLabelsToSkip() + 1) {
                canvas.drawText(data.getXVals().get(i), left + (i - offset + 0.5f) * slotWidth, y, paint);
            }
        }
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top;
            canvas.drawLine(left, y, right, y, paint);
        }
        if (drawBorders) canvas.drawRect(left, top, right, bottom, paint);
        // Only the left axis's limit lines are drawn, where MPAndroidChart draws the right axis's
        // too.
        for (LimitLine line : axisLeft.getLimitLines()) {
            if (line.getLimit() < min || line.getLimit() > max) continue;
            float y = yOf(line.getLimit(), min, max, top, bottom);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * dp);
            paint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(left, y);
            path.lineTo(right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getTextColor());
            paint.setTextSize(line.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), right - 2 * dp, y - 2 * dp, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(9 * dp);
        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float x = left;
            for (BarDataSet set : data.getDataSets()) {
                // One box per set in its first color, where MPAndroidChart's legend lists every
                // color of a multi-colored set.
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, getHeight() - 13 * dp, x + 8 * dp, getHeight() - 5 * dp, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(set.getLabel(), x + 11 * dp, getHeight() - 5 * dp, paint);
                x += 11 * dp + paint.measureText(set.getLabel()) + 10 * dp;
            }
        }
        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 10 * dp, getHeight() - 4 * dp, paint);
        }
    }

    /** Axis line at x, and five steps of grid lines and labels (labels outside the plot on that side). */
    private void drawYAxis(Canvas canvas, YAxis axis, float min, float max, float x, float left, float right, float top, float bottom, float dp) {
        if (max <= min) max = min + 1;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(x, top, x, bottom, paint);
        boolean onLeft = x == left;
        // Always six evenly spaced values from min to max, not MPAndroidChart's rounded steps and
        // settable label count.
        for (int i = 0; i <= 5; i++) {
            float v = min + (max - min) * i / 5, y = yOf(v, min, max, top, bottom);
            // Grid lines come from the left axis only, where MPAndroidChart also draws a right
            // axis's grid when enabled.
            if (axis.isDrawGridLinesEnabled() && onLeft) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                text(axis, dp, onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                String label = axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(v) : String.valueOf(v);
                canvas.drawText(label, onLeft ? x - 3 * dp : x + 3 * dp, y + axis.getTextSize() * dp / 3, paint);
            }
        }
    }

    private void text(AxisBase axis, float dp, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTextAlign(align);
    }

    private static float yOf(float v, float min, float max, float top, float bottom) {
        return bottom - (v - min) / (max - min) * (bottom - top);
    }
}
