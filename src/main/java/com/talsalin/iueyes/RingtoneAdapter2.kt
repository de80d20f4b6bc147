/*
 * Lists AlarmSound titles and marks the entry whose uri matches the stored selection with a check
 * icon, leaving the rest unchecked.
 */
package com.talsalin.iueyes

import app.alarmclock.data.model.entity.common.shared.types.AlarmSound
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RingtoneAdapter2 : BaseQuickAdapter<AlarmSound, BaseViewHolder>(R.layout.item_xygzl_sounds) {

    /**
     * Starts empty, so no row is checked until setSelectedUri is called.
     */
    private var selectedUri: String = ""

    fun setSelectedUri(uri: String) {
        selectedUri = uri
        // The previously checked row is not tracked, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AlarmSound) {
        holder.setText(R.id.textView103, item.title)
        // Exact string match; if several sounds share the uri, all of them show checked.
        if (item.uri == selectedUri) {
            holder.setImageResource(R.id.imageView44, R.drawable.zttj_flag_check)
        } else {
            holder.setImageResource(R.id.imageView44, R.drawable.zttj_flag_uncheck)
        }
    }
}
