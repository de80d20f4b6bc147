/*
 * Puts an overlay view over an Activity's decor view. setAnchor, enableClick and
 * setOnDismissListener configure the overlay and return this for chaining. addOverlay, called
 * directly or through showAfterLayout, attaches the overlay so it fills the decor view.
 * showAfterLayout waits for the next global layout pass, removes its own listener and then adds
 * the overlay, so each call adds it at most once.
 */
package app.ui.widget.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.app.main.widget.OverlayView;

public class OverlayBuilder {
    public OverlayView overlay;
    public Context context;
    public ViewGroup decorView;

    public OverlayBuilder(Activity context) {
        this.decorView = (ViewGroup) context.getWindow().getDecorView();
        this.context = context;
        overlay = new OverlayView(this.context);
    }

    public static void show(OverlayBuilder builder) {
        builder.addOverlay();
    }

    public static ViewGroup getDecorView(OverlayBuilder builder) {
        return builder.decorView;
    }

    /**
     * The anchor is looked up across the whole decor view, and the found view and s are handed to
     * the overlay's addHighlight.
     */
    public OverlayBuilder setAnchor(int viewId, int s) {
        View anchorView = decorView.findViewById(viewId);
        overlay.addHighlight(anchorView, s);
        return this;
    }

    /*等布局完成后再把遮罩添加到 DecorView*/
    public void showAfterLayout() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only removeGlobalOnLayoutListener exists. Removing the
                // listener first keeps later layout passes from adding the overlay again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getDecorView(OverlayBuilder.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getDecorView(OverlayBuilder.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                show(OverlayBuilder.this);
            }
        });
    }

    public OverlayBuilder enableClick() {
        // The overlay acts as its own click listener.
        overlay.setOnClickListener(overlay);
        return this;
    }

    public final void addOverlay() {
        // The overlay fills the decor view. Adding the same overlay again
        // throws, because it already has a parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.addView(overlay, params);
    }

    public OverlayBuilder setOnDismissListener(OverlayView.OnDismissListener listener) {
        overlay.setOnDismissListener(listener);
        return this;
    }
}
