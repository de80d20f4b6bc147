package com.teejxghd.oieue.yeghgs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import core.widget.common.listener.OnTimerChangeListener;

/**
 * A round dial for a time of day: 720 degrees are 24 hours, so a full turn moves between AM and PM.
 * Dragging turns it; the listener hears every change.
 */
public class TimerDialView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private float lastTouchAngle;
    private boolean touchEnabled;
    private OnTimerChangeListener listener;

    public TimerDialView(Context context) {
        this(context, null);
    }

    public TimerDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A plain View does not read android:enabled, so the dial reads it: a disabled dial takes no touches.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.enabled}, defStyleAttr, 0);
        touchEnabled = a.getBoolean(0, true);
        a.recycle();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#E6E6E6"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#2FC28A"));
        thumbPaint.setColor(Color.parseColor("#2FC28A"));
    }

    public void setInitialTime(float angle) {
        this.angle = ((angle % 720) + 720) % 720;
        invalidate();
        if (listener != null) listener.onTimeInitial(this.angle);
    }

    public float getInitialTime() {
        return angle;
    }

    // The listener is told the current angle at once.
    public void setOnTimerChangeListener(OnTimerChangeListener l) {
        listener = l;
        if (l != null) l.onTimeInitial(angle);
    }

    // The arc and thumb colour, for a screen whose background is the dial's own green.
    public void setDialColor(int color) {
        arcPaint.setColor(color);
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - stroke;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, r, ringPaint);
        for (int i = 0; i < 12; i++) {
            double a = Math.toRadians(i * 30);
            float inner = r - stroke * 1.5f, outer = r - stroke;
            canvas.drawLine(cx + (float) Math.sin(a) * inner, cy - (float) Math.cos(a) * inner,
                    cx + (float) Math.sin(a) * outer, cy - (float) Math.cos(a) * outer, ringPaint);
        }
        float sweep = angle % 360;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
        double t = Math.toRadians(sweep);
        canvas.drawCircle(cx + (float) Math.sin(t) * r, cy - (float) Math.cos(t) * r, stroke, thumbPaint);
    }

    // Pointer angle clockwise from 12 o'clock, 0..360.
    private float touchAngle(MotionEvent e) {
        double a = Math.toDegrees(Math.atan2(e.getX() - getWidth() / 2f, getHeight() / 2f - e.getY()));
        return (float) ((a + 360) % 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle(event);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float now = touchAngle(event);
                float delta = now - lastTouchAngle;
                if (delta > 180) delta -= 360;
                if (delta <= -180) delta += 360;
                lastTouchAngle = now;
                angle = ((angle + delta) % 720 + 720) % 720;
                invalidate();
                if (listener != null) listener.endTimeChanged(angle);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.eventCancel();
                return true;
        }
        return true;
    }
}
