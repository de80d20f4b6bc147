/*
 * Binds each item, a drawable resource id, into the iv_icon ImageView of an item_sticker row.
 */
package com.app.main.ui.sticker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.alarm.hammer.R

class StickerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_sticker) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_icon, item)
    }
}
