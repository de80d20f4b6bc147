/*
 * Binds each PictureItem's image into an item_get_data row and draws a checked or unchecked star
 * for it from a selection map keyed by position. setSelected and clearSelection only change that
 * map, so a row shows the change when convert next runs for it.
 */
package com.jf.alarm.notebook

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.alarm.hammer.R

import common.core.data.model.PictureItem

/**
 * 带勾选状态的图片列表适配器。
 */
class SelectableCoverAdapter : BaseQuickAdapter<PictureItem, BaseViewHolder>(R.layout.item_get_data) {
    /**
     * Keyed by adapter position; a missing key and a false value both draw the unchecked star.
     */
    private val selectionStates = mutableMapOf<Int, Boolean>()

    fun clearSelection() {
        selectionStates.clear()
    }

    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        holder.setImageResource(R.id.iv_data, item.imageRes)
        // An empty map means every row gets the unchecked star.
        if (selectionStates.isEmpty()) {
            holder.setImageResource(R.id.iv_get, R.mipmap.nostarschecked)
        } else {
            for ((_, _) in selectionStates) {
                if (!selectionStates.containsKey(holder.adapterPosition)) {
                    holder.setImageResource(R.id.iv_get, R.mipmap.nostarschecked)
                } else {
                    if (selectionStates[holder.adapterPosition]!!) {
                        holder.setImageResource(R.id.iv_get, R.mipmap.starschecked)
                    } else {
                        holder.setImageResource(R.id.iv_get, R.mipmap.nostarschecked)
                    }
                }
            }
        }
    }

    /**
     * A later call for the same position overwrites the earlier value.
     */
    fun setSelected(position: Int, selected: Boolean) {
        selectionStates[position] = selected
    }
}
