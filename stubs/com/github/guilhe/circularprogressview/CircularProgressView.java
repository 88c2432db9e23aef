package com.github.guilhe.circularprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for guilhe's CircularProgressView (com.github.guilhe:circular-progress-view, not served
 * by any registry here): a View, inflated from the save screens' layout, that draws a grey ring and
 * over it an orange arc for the progress it is given, out of 100. The app calls only setProgress.
 */
public class CircularProgressView extends View {
    public float progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xFF546E7A);
        canvas.drawOval(bounds, paint);
        paint.setColor(0xFFFF9800);
        canvas.drawArc(bounds, -90f, progress * 3.6f, false, paint);
    }
}
