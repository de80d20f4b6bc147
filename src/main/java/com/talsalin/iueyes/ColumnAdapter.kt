/*
 * Binds each Col name to a tab label and copies it into the red_view only while isSelected,
 * clearing that view otherwise; a Col with an empty name leaves the reused row as it was.
 */
package com.talsalin.iueyes

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.twrwcfgs.oiuetts.ChannelResponse.Data.Col

class ColumnAdapter : BaseQuickAdapter<Col, BaseViewHolder>(R.layout.layout_column) {

    override fun convert(holder: BaseViewHolder, item: Col) {
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_tab, item.name)
            if (item.isSelected) {
                holder.setText(R.id.red_view, item.name)
            } else {
                holder.setText(R.id.red_view, "")
            }

        }
    }

}
