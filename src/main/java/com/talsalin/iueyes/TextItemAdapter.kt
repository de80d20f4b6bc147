/*
 * Lists plain strings as titles with a delete icon; tapping the icon passes that row's string to
 * the ItemClickListener, if one is set.
 */
package com.talsalin.iueyes

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TextItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_zdy_title) {

    var listener: ItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.text_select_title, item)
        // The handler captures the bound string rather than a position, so the listener gets the
        // text even if rows shift later, though duplicate strings cannot be told apart.
        holder.getView<ImageView>(R.id.imageView_del).setOnClickListener {
            handleItemClick(item, it)
        }
    }

    interface ItemClickListener {
        fun onClick(item: String)
    }

    private fun handleItemClick(item: String?, view: View) {
        if (item != null) {
            listener?.onClick(item)
        }
    }
}
