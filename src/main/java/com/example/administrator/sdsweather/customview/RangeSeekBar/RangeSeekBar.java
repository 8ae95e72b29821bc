/*
 * Draws a horizontal track, a highlighted span between two round thumbs and the thumbs themselves,
 * and turns touches into values. Values stay in [min, max] and convert to pixels through xOf and
 * valueAt. Both use startX and trackWidth, so drawing and touch handling agree on positions. A
 * gesture picks the nearer thumb on ACTION_DOWN and moves it on each move and on release,
 * reporting every change with isFromUser true. setValue reports with false.
 */
package com.example.administrator.sdsweather.customview.RangeSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块范围选择条：两个滑块可各自拖动（可互相越过），数值在 [min, max] 之间
 */
public class RangeSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private float leftValue = 0f;
    private float rightValue = 100f;
    /**
     * The thumb chosen at ACTION_DOWN, kept for the whole gesture; when both thumbs are equally
     * near, the left one wins.
     */
    private boolean touchLeft;
    private final float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is 10dp in pixels. Both ends of the track are inset by it, so a thumb at min
        // or max is still drawn fully inside the padding.
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.parseColor("#4CAF50"));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.parseColor("#2E7D32"));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        // Values that are already set are re-clamped into the new range without notifying the
        // listener, so a shrinking range can move thumbs silently.
        leftValue = clamp(leftValue);
        rightValue = clamp(rightValue);
        invalidate();
    }

    public void setValue(float left, float right) {
        leftValue = clamp(left);
        rightValue = clamp(right);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // Example: at density 2 the radius is 20px; with no padding and a width of 440, startX is
        // 20 and the track is 400px wide, so value 25 of [0, 100] maps to 20 + 0.25 * 400 = 120,
        // and valueAt(120) gives back 25.
        return getWidth() - getPaddingRight() - thumbRadius - startX();
    }

    private float xOf(float value) {
        // When min equals max, both thumbs sit at the start of the track instead of dividing by
        // zero.
        return max == min ? startX() : startX() + (value - min) / (max - min) * trackWidth();
    }

    private float valueAt(float x) {
        float w = trackWidth();
        // Before layout the width can be zero or negative, so min is returned. Otherwise clamping
        // pins a drag past either end to min or max.
        return w <= 0 ? min : clamp(min + (x - startX()) / w * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb diameter plus vertical padding; resolveSize lets an exact or smaller
        // parent limit win.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float xl = xOf(leftValue);
        float xr = xOf(rightValue);
        canvas.drawLine(startX(), cy, startX() + trackWidth(), cy, trackPaint);
        // The smaller and larger x are used because the thumbs may cross, and leftValue can then
        // be the greater value.
        canvas.drawLine(Math.min(xl, xr), cy, Math.max(xl, xr), cy, rangePaint);
        canvas.drawCircle(xl, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(xr, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时取离手指较近的滑块
                touchLeft = Math.abs(x - xOf(leftValue)) <= Math.abs(x - xOf(rightValue));
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once a thumb is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchLeft);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                // The release point is applied before falling through, so the last position is
                // reported before onStopTrackingTouch.
                moveThumb(x);
                //松手与取消都结束拖动
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchLeft);
                }
                return true;
            default:
                // Any other action is handled by the default view behaviour.
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        if (touchLeft) {
            leftValue = valueAt(x);
        } else {
            rightValue = valueAt(x);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
