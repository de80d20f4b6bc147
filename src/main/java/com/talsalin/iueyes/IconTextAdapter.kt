/*
 * Binds each Menu entry to a row that shows its name and the drawable resource id it carries, with
 * no click handling of its own.
 */
package com.talsalin.iueyes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.alarmclock.data.model.entity.common.shared.types.Menu

class IconTextAdapter: BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.layout_icon_text) {
    override fun convert(holder: BaseViewHolder, item: Menu) {
        holder.setText(R.id.tv_icon_name, item.name)
        holder.setImageResource(R.id.iv_icon, item.resource)
    }
}
