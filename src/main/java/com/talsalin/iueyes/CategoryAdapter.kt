/*
 * Binds TimerItem rows that show each label with a preset icon and, optionally, an edit icon whose
 * taps are reported by adapter position. convert picks the icon from the label text and reads the
 * showAction flag, which setShowAction sets before redrawing every row. Taps go through
 * handleAction to the listener.
 */
package com.talsalin.iueyes

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.terejjs.TimerItem

class CategoryAdapter : BaseQuickAdapter<TimerItem, BaseViewHolder>(R.layout.item_seconds) {

    private var showAction = false
    var listener: PositionClickListener? = null

    override fun convert(holder: BaseViewHolder, item: TimerItem) {
        holder.setText(R.id.textView90, item.label)
        // Labels containing either preset substring hide the initial text and get a fixed icon;
        // the first check wins, so a label containing both gets the first icon.
        if (item.label.contains("跑步")) {
            holder.setGone(R.id.textView103, true)
            holder.setImageResource(R.id.imageView10, R.drawable.countdown_preset_paoubu)
        } else if (item.label.contains("阅读")) {
            holder.setGone(R.id.textView103, true)
            holder.setImageResource(R.id.imageView10, R.drawable.countdown_preset_yuedud)
        } else {
            holder.setVisible(R.id.textView103, true)
            // Shows the label's first character over the generic icon, so labels reaching this
            // branch must be non-empty or substring throws.
            holder.setText(R.id.textView103, item.label.substring(0, 1))
            holder.setImageResource(R.id.imageView10, R.drawable.countdown_preset_review)
        }
        //是否显示编辑图标
        if (showAction) {
            holder.setVisible(R.id.del_edit_view, true)
        } else {
            holder.setGone(R.id.del_edit_view, true)
        }

        // The click handler is reset on every bind, so a recycled view reports its current row.
        holder.getView<ImageView>(R.id.del_edit_view).setOnClickListener {
            handleAction(holder, it)
        }
    }

    fun setShowAction(show: Boolean) {
        showAction = show
        notifyDataSetChanged()
    }

    interface PositionClickListener {
        fun onClick(position: Int)
    }

    private fun handleAction(holder: BaseViewHolder, view: View) {
        // adapterPosition is read at tap time, so it reflects inserts or removals since binding.
        listener?.onClick(holder.adapterPosition)
    }
}
