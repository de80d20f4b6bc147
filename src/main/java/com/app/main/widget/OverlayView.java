/*
 * Draws a full-window overlay: onDraw fills the view with the scrim colour, then, if an anchor is
 * set, erases a padded rounded rectangle or circle around it with a CLEAR paint so the anchor
 * shows through. addHighlight stores the anchor and shape and asks for a redraw. Every touch is
 * consumed, and onClick detaches the overlay from its parent before calling the dismiss listener.
 */
package com.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dark scrim over the window with a clear hole around one view; a click removes it.
 */
public class OverlayView extends FrameLayout implements View.OnClickListener {
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Paint scrim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View anchor;
    private int shape;
    private OnDismissListener listener;

    public OverlayView(Context context) {
        super(context);
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        // A software layer gives the overlay its own bitmap, so CLEAR erases only the scrim drawn
        // into it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        scrim.setColor(0xB3000000);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    // shape 0: rounded rectangle with 8dp around the view; 1: circle
    public void addHighlight(View anchor, int shape) {
        this.anchor = anchor;
        this.shape = shape;
        invalidate();
    }

    public void setOnDismissListener(OnDismissListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), scrim);
        if (anchor == null) return;
        int[] a = new int[2], me = new int[2];
        anchor.getLocationInWindow(a);
        getLocationInWindow(me);
        float pad = 8 * getResources().getDisplayMetrics().density;
        // Anchor bounds in this view's coordinates (both window locations subtracted), grown by
        // 8dp on every side; at density 2 a 100x40 px anchor gives a 132x72 rect.
        RectF r = new RectF(a[0] - me[0] - pad, a[1] - me[1] - pad,
                a[0] - me[0] + anchor.getWidth() + pad, a[1] - me[1] + anchor.getHeight() + pad);
        if (shape == 1) {
            // The radius is half the longer side, 66 px in that example; any shape other than 1
            // gets the rounded rectangle.
            canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
        } else {
            canvas.drawRoundRect(r, pad, pad, clear);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps every touch from reaching views beneath, while super still runs
        // normal click handling.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onDismiss();
    }
}
