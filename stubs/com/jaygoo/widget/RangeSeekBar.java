/*
 * Stand-in for jaygoo's RangeSeekBar 3.x (com.jaygoo.widget.RangeSeekBar; the library is not served by a registry).
 * A working View: two thumbs the user drags over [min, max], kept at least minInterval apart, reported to the
 * OnRangeChangedListener. Only the members the cutter screen calls.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    public float min = 0, max = 100, minInterval = 0;
    public final SeekBar left = new SeekBar(), right = new SeekBar();
    public SeekBar dragged;
    public OnRangeChangedListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        right.value = max;
    }

    /** One thumb: its value and its picture. */
    public class SeekBar {
        public float value;
        public Drawable thumb;

        public void setThumbDrawableId(int id) {
            thumb = getContext().getDrawable(id);
            invalidate();
        }

        public int width() {
            return thumb != null && thumb.getIntrinsicWidth() > 0 ? Math.min(thumb.getIntrinsicWidth(), getHeight()) : getHeight() / 2;
        }
    }

    public SeekBar getLeftSeekBar() {
        return left;
    }

    public SeekBar getRightSeekBar() {
        return right;
    }

    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setValue(left.value, right.value);
    }

    public void setValue(float leftValue, float rightValue) {
        left.value = Math.max(min, Math.min(leftValue, max));
        right.value = Math.max(left.value, Math.min(rightValue, max));
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    // the thumbs' centres run from half a thumb inside the left edge to half a thumb inside the right one
    public float toX(float value) {
        float half = left.width() / 2f, span = getWidth() - 2 * half;
        return half + (max > min ? (value - min) / (max - min) * span : 0);
    }

    public float toValue(float x) {
        float half = left.width() / 2f, span = Math.max(1, getWidth() - 2 * half);
        return min + Math.max(0, Math.min(1, (x - half) / span)) * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(getHeight() / 12f);
        paint.setColor(Color.GRAY);
        canvas.drawLine(toX(min), cy, toX(max), cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(toX(left.value), cy, toX(right.value), cy, paint);
        for (SeekBar bar : new SeekBar[]{left, right}) {
            int w = bar.width(), x = (int) toX(bar.value);
            if (bar.thumb != null) {
                bar.thumb.setBounds(x - w / 2, 0, x + w / 2, getHeight());
                bar.thumb.draw(canvas);
            } else {
                canvas.drawCircle(x, cy, w / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb is taken; where both stand together, the one on the side of the touch
                dragged = Math.abs(value - left.value) < Math.abs(value - right.value) || value < left.value ? left : right;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, dragged == left);
            case MotionEvent.ACTION_MOVE:
                if (dragged == left) {
                    left.value = Math.max(min, Math.min(value, right.value - minInterval));
                } else if (dragged == right) {
                    right.value = Math.min(max, Math.max(value, left.value + minInterval));
                } else {
                    return true;
                }
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left.value, right.value, true);
                return true;
            // Lifting or cancelling the touch only lets the thumb go here, while the library also
            // tells the listener through onStopTrackingTouch.
            default:
                dragged = null;
                return true;
        }
    }
}
