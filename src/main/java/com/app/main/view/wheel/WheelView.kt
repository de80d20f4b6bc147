/*
 * Vertical picker built on a ScrollView: setItems adds offset blank rows at each end, makes one
 * TextView per entry and sizes the view to 2 * offset + 1 rows, so the item being picked sits in
 * the middle row. When a touch ends, settleTask polls scrollY until the scrolling stops. It then
 * either reports the aligned row through notifyWheel or posts a task that finishes the snap.
 */
package com.app.main.view.wheel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.widget.picker.wheel.WheelScrollNextTask
import app.ui.widget.picker.wheel.WheelScrollTask

/**
 * 滚轮选择器：停止滚动后对齐到最近的一行，并回调选中项。
 */
class WheelView(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnWheelListener {
        fun onItemSelected(position: Int, item: String)
    }

    /**
     * Shared scroll state, exposed as plain JVM fields: the last sampled scrollY, the row height
     * in pixels, the row at the top edge, and the index in the padded list of the middle row.
     */
    @JvmField var scrollPosition = 0
    @JvmField var itemOffset = 0
    @JvmField var currentIndex = 0
    @JvmField var pendingIndex = 0
    /**
     * Number of blank rows above and below the items; setItems reads it for the padding and the
     * height, so set it before calling setItems.
     */
    var offset = 1

    private val views = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val items = mutableListOf<String>()
    private var listener: OnWheelListener? = null

    private val settleTask = object : Runnable {
        override fun run() {
            if (itemOffset == 0) return
            // Still moving since the last sample, as during a fling: sample again in 50 ms and
            // settle only once two samples match.
            if (scrollPosition != scrollY) {
                scrollPosition = scrollY
                postDelayed(this, 50)
                return
            }
            // E.g. with a row height of 40, scrollY 150 gives currentIndex 3 and remainder 30;
            // since 30 > 20, WheelScrollNextTask is posted, while scrollY 130 (remainder 10) posts
            // WheelScrollTask.
            val remainder = scrollY % itemOffset
            currentIndex = scrollY / itemOffset
            when {
                remainder == 0 -> {
                    pendingIndex = currentIndex + offset
                    notifyWheel(this@WheelView)
                }
                remainder > itemOffset / 2 -> post(WheelScrollNextTask(this@WheelView, remainder, offset))
                else -> post(WheelScrollTask(this@WheelView, remainder, offset))
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        addView(views)
    }

    fun setItems(list: List<String>) {
        items.clear()
        repeat(offset) { items.add("") }
        items.addAll(list)
        repeat(offset) { items.add("") }
        views.removeAllViews()
        for (text in items) {
            views.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 18f
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(0, pad, 0, pad)
            })
        }
        val first = views.getChildAt(0)
        // Measured unconstrained because the row is not laid out yet; every row has the same text
        // size and padding, so one row's height stands for all.
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        itemOffset = first.measuredHeight
        layoutParams = (layoutParams ?: LayoutParams(LayoutParams.MATCH_PARENT, 0)).also { it.height = itemOffset * (2 * offset + 1) }
        // Starts on the first real item and reports it at once as position 0.
        pendingIndex = offset
        notifyWheel(this)
    }

    fun setSelection(position: Int) {
        pendingIndex = position + offset
        // Scrolling the top row to position puts padded index position + offset, the chosen item,
        // in the middle row; posted so it runs after layout.
        post { smoothScrollTo(0, position * itemOffset) }
    }

    fun setOnWheelViewListener(listener: OnWheelListener) {
        this.listener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            scrollPosition = scrollY
            postDelayed(settleTask, 50)
        }
        return super.onTouchEvent(ev)
    }

    companion object {
        @JvmStatic
        fun notifyWheel(wheel: WheelView) {
            for (i in 0 until wheel.views.childCount) {
                (wheel.views.getChildAt(i) as TextView).setTextColor(if (i == wheel.pendingIndex) Color.BLACK else Color.GRAY)
            }
            // The listener gets the index without the padding, e.g. pendingIndex 1 with offset 1
            // is reported as position 0.
            if (wheel.pendingIndex in wheel.items.indices) {
                wheel.listener?.onItemSelected(wheel.pendingIndex - wheel.offset, wheel.items[wheel.pendingIndex])
            }
        }
    }
}
