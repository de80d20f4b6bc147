/*
 * Inflates a layout into a full-width popup whose height and touch behaviour depend on size.
 */
package com.norsadex.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class MenuPopupWindow(context: Context,
                      val popCallback: PopCallback,
                      layout: Int,
                      size: Int = 0) : PopupWindow(context) {
    val mMenuView: View

    interface PopCallback {
        // 获取 popView
        fun getPopWindowChildView(childView: View?)
    }

    init {
        mMenuView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(layout, null)

        // The callback gets the inflated view before it becomes contentView, so the caller can
        // find and wire child views.
        popCallback.getPopWindowChildView(mMenuView)
        contentView = mMenuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Size 0 gives wrap-content height with focus and outside touch on; size 600 gives a fixed
        // 600-pixel height with both off.
        height = if (size == 0) ViewGroup.LayoutParams.WRAP_CONTENT else size
        setFocusable(size == 0)
        setOutsideTouchable(size == 0)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
