/*
 * A mutable holder for one sticker's state, shared by the drawing and touch code. Every field is
 * public and has a default, so an item starts empty and is filled in step by step.
 */
package app.main.ui.page.edit

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

/**
 * One placed picture: bounds, rotation in degrees, centre point, and an optional bitmap or
 * resource id.
 */
class StickerItem {
    /**
     * The sticker's unrotated bounds in view pixels. Rotation is applied only when it is drawn.
     */
    var rectF: RectF? = null
    /**
     * The handle rectangles are already placed at the rotated corners, so they can be drawn and
     * hit-tested without rotating.
     */
    var rotateDst: Rect?=null
    var deleteDst: Rect? = null
    var degrees: Int = 0
    var centerX: Int = 0
    var centerY: Int = 0
    var bitmap: Bitmap? = null
    var resId: Int? = null
    /**
     * Nullable and starts as false, so readers must handle null.
     */
    var select: Boolean? = false

    /**
     * Lists every field, and the bitmap appears in its default string form.
     */
    override fun toString(): String {
        return "StickerItem(rectF=$rectF, rotateDst=$rotateDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$resId, select=$select)"
    }
}
