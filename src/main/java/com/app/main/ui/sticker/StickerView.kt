/*
 * Draws a photo scaled to fit and centred, with stickers layered on top, and lets the user move,
 * rotate and scale, or delete the selected sticker by touch. setImgUris decodes the photo, waiting
 * until the view has a size. addSticker draws a drawable into a bitmap sticker, and onTouchEvent
 * changes StickerItem geometry and recomputes the handle rectangles. drawContent paints both the
 * screen and the export made by getCropBitmap. Each sticker keeps an unrotated rectangle plus an
 * angle in degrees, and rotation is applied only when drawing and hit-testing.
 */
package com.app.main.ui.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.main.ui.page.edit.StickerItem
import com.jf.alarm.hammer.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 贴纸编辑视图：底图按比例居中显示，其上可放置最多 10 张贴纸，
 * 选中的贴纸可拖动，拖右下角手柄旋转缩放，点左上角手柄删除。
 */
class StickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * List order is drawing order. Later stickers are drawn on top and are found first by
     * lastOrNull.
     */
    private val stickers = mutableListOf<StickerItem>()
    private var photo: Bitmap? = null
    private val photoRect = RectF()
    /**
     * Holds a uri that arrived before layout until onSizeChanged replays it.
     */
    private var pendingUri: String? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    /**
     * This is 24 dp in pixels, so density 3 gives 72 px.
     */
    private val handleSize = (24 * resources.displayMetrics.density).toInt()

    private var mode = 0 // 0 无, 1 移动, 2 旋转缩放, 3 删除
    private var touched: StickerItem? = null
    private var lastX = 0f
    private var lastY = 0f
    private var startAngle = 0f
    /**
     * Starting at 1 keeps the scale division below from ever dividing by zero.
     */
    private var startDist = 1f
    private var startDegrees = 0
    private val startRect = RectF()

    fun setImgUris(uri: String) {
        if (width == 0 || height == 0) {
            pendingUri = uri
            return
        }
        pendingUri = null
        photo = decode(Uri.parse(uri))
        photo?.let {
            // The fit scale is the smaller of the two ratios. For a 1000×800 view and a 2000×1000
            // photo, the scale is min(0.5, 0.8) = 0.5, giving a 1000×500 rect from top 150 to 650.
            val scale = min(width.toFloat() / it.width, height.toFloat() / it.height)
            val w = it.width * scale
            val h = it.height * scale
            photoRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        }
        invalidate()
    }

    private fun decode(uri: Uri): Bitmap? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This first pass fills only bounds. Its returned bitmap is discarded.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // The sample doubles while the image at half the size would still cover the view both
        // ways. For a 4000×3000 image in a 1000×800 view, the sample becomes 2, since 4000/4 =
        // 1000 covers the width but 750 < 800 fails the height, so the image decodes at 2000×1500.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        // A fresh stream is opened because the first one was read through.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Once the view has a size, setImgUris clears pendingUri, so it replays only once.
        pendingUri?.let { setImgUris(it) }
    }

    fun addSticker(resId: Int): Boolean {
        // There can be at most 10 stickers. Beyond that, and for an unknown resource, the method
        // returns false and adds nothing.
        if (stickers.size >= 10) return false
        val drawable = ContextCompat.getDrawable(context, resId) ?: return false
        // The sticker is a quarter of the view width and keeps the drawable's aspect ratio. In a
        // 1080 px view, a 100×50 drawable becomes 270×135, and a drawable with no intrinsic size
        // becomes a square.
        val w = max(width / 4, 1)
        val h = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0)
            max(w * drawable.intrinsicHeight / drawable.intrinsicWidth, 1) else w
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        // Only the new sticker ends up selected.
        stickers.forEach { it.select = false }
        val item = StickerItem().apply {
            this.resId = resId
            this.bitmap = bitmap
            rectF = RectF((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f)
            select = true
        }
        // The handles are placed before the sticker is added, so its first draw already shows
        // them.
        updateHandles(item)
        stickers.add(item)
        invalidate()
        return true
    }

    fun getCropBitmap(): Bitmap? {
        val src = photo ?: return null
        // The export takes the photo's size on screen, not its decoded size. A 1000×500 photoRect
        // gives a 1000×500 bitmap, and translate moves photoRect to the origin.
        val out = Bitmap.createBitmap(max(photoRect.width().toInt(), 1), max(photoRect.height().toInt(), 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.translate(-photoRect.left, -photoRect.top)
        drawContent(canvas, src, false)
        return out
    }

    fun reset() {
        // Only the stickers are removed. The photo stays.
        stickers.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        photo?.let { drawContent(canvas, it, true) }
    }

    private fun drawContent(canvas: Canvas, src: Bitmap, handles: Boolean) {
        canvas.drawBitmap(src, null, photoRect, paint)
        for (item in stickers) {
            val rect = item.rectF ?: continue
            canvas.save()
            // Each sticker is rotated about its own centre, and save and restore keep that
            // rotation from reaching the next sticker.
            canvas.rotate(item.degrees.toFloat(), rect.centerX(), rect.centerY())
            item.bitmap?.let { canvas.drawBitmap(it, null, rect, paint) }
            if (handles && item.select == true) canvas.drawRect(rect, borderPaint)
            canvas.restore()
            // The handles are drawn after restore because deleteDst and rotateDst already hold
            // rotated positions.
            if (handles && item.select == true) {
                drawHandle(canvas, R.mipmap.sticker_delete, item.deleteDst)
                drawHandle(canvas, R.mipmap.sticker_rotate, item.rotateDst)
            }
        }
    }

    private fun drawHandle(canvas: Canvas, resId: Int, dst: Rect?) {
        val d = ContextCompat.getDrawable(context, resId) ?: return
        d.bounds = dst ?: return
        d.draw(canvas)
    }

    /** 角点随旋转移动后，重新放置删除与旋转手柄。 */
    private fun updateHandles(item: StickerItem) {
        val rect = item.rectF ?: return
        // The centre is stored as whole pixels, so fractions are dropped.
        item.centerX = rect.centerX().toInt()
        item.centerY = rect.centerY().toInt()
        // The top-left corner after rotation carries the delete handle, and the bottom-right
        // corner carries the rotate handle.
        val tl = rotated(item, rect.left, rect.top)
        val br = rotated(item, rect.right, rect.bottom)
        val half = handleSize / 2
        item.deleteDst = Rect(tl.x.toInt() - half, tl.y.toInt() - half, tl.x.toInt() + half, tl.y.toInt() + half)
        item.rotateDst = Rect(br.x.toInt() - half, br.y.toInt() - half, br.x.toInt() + half, br.y.toInt() + half)
    }

    private fun rotated(item: StickerItem, x: Float, y: Float, sign: Int = 1): PointF {
        val rect = item.rectF!!
        // A sign of -1 rotates the opposite way. This brings a touch point back into the sticker's
        // unrotated frame.
        val rad = Math.toRadians(sign * item.degrees.toDouble())
        val dx = x - rect.centerX()
        val dy = y - rect.centerY()
        // This is a rotation about the rect centre. With centre (100,100), point (150,100) and
        // 90°, the result is (100,150).
        return PointF((rect.centerX() + dx * cos(rad) - dy * sin(rad)).toFloat(), (rect.centerY() + dx * sin(rad) + dy * cos(rad)).toFloat())
    }

    private fun hit(item: StickerItem, x: Float, y: Float): Boolean {
        // Undoing the sticker's rotation on the touch point lets a plain rect test match the
        // rotated shape.
        val p = rotated(item, x, y, -1)
        return item.rectF?.contains(p.x, p.y) == true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only the topmost selected sticker's handles are checked.
                val selected = stickers.lastOrNull { it.select == true }
                mode = 0
                touched = null
                // The delete handle is checked before the rotate handle, so delete wins where the
                // two overlap.
                if (selected != null && selected.deleteDst?.contains(x.toInt(), y.toInt()) == true) {
                    mode = 3
                    touched = selected
                } else if (selected != null && selected.rotateDst?.contains(x.toInt(), y.toInt()) == true) {
                    mode = 2
                    touched = selected
                    val rect = selected.rectF!!
                    startRect.set(rect)
                    startDegrees = selected.degrees
                    // The angle from the sticker centre to the finger, in degrees, from atan2.
                    startAngle = Math.toDegrees(atan2((y - rect.centerY()).toDouble(), (x - rect.centerX()).toDouble())).toFloat()
                    startDist = max(hypot(x - rect.centerX(), y - rect.centerY()), 1f)
                } else {
                    stickers.forEach { it.select = false }
                    // The topmost sticker under the finger becomes selected and starts moving.
                    // Touching empty space leaves everything unselected, with mode 0.
                    stickers.lastOrNull { hit(it, x, y) }?.let {
                        it.select = true
                        touched = it
                        mode = 1
                    }
                }
                lastX = x
                lastY = y
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // A move with no touched sticker is ignored.
                val item = touched ?: return true
                val rect = item.rectF ?: return true
                if (mode == 1) {
                    // Move mode shifts the sticker by the finger's change since the previous
                    // event.
                    rect.offset(x - lastX, y - lastY)
                } else if (mode == 2) {
                    val angle = Math.toDegrees(atan2((y - startRect.centerY()).toDouble(), (x - startRect.centerX()).toDouble())).toFloat()
                    // The new angle is the starting angle plus the change in finger angle, with
                    // fractions dropped. From 0° with a start of 45° and the finger now at 90°, it
                    // gives 45°. When atan2 wraps past ±180 the value jumps by 360, which draws
                    // the same.
                    item.degrees = startDegrees + (angle - startAngle).toInt()
                    // The scale is the current finger distance over the starting distance, held at
                    // 0.2 or more. A start of 100 and a current distance of 150 gives 1.5, applied
                    // to startRect about its centre so repeated moves do not compound.
                    val scale = max(hypot(x - startRect.centerX(), y - startRect.centerY()) / startDist, 0.2f)
                    val hw = startRect.width() * scale / 2
                    val hh = startRect.height() * scale / 2
                    rect.set(startRect.centerX() - hw, startRect.centerY() - hh, startRect.centerX() + hw, startRect.centerY() + hh)
                }
                // This also runs in delete mode, where the geometry has not changed.
                updateHandles(item)
                lastX = x
                lastY = y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val item = touched
                // The sticker is deleted only if the finger lifts still inside the delete handle,
                // so sliding off cancels the delete.
                if (mode == 3 && item != null && item.deleteDst?.contains(x.toInt(), y.toInt()) == true) {
                    stickers.remove(item)
                    invalidate()
                }
                mode = 0
                touched = null
            }
        }
        // Every event is consumed, so the move and up events of the same gesture keep arriving.
        return true
    }
}
