/*
 * Binds each String item to the tv_text view of an item_text row and holds no other state.
 */
package com.app.tools.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.alarm.hammer.R

class UnitListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_text, item)
    }
}
