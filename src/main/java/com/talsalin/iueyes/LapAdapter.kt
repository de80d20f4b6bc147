/*
 * Renders each LapRecord as a row with a numbered title, the total elapsed time and the lap time,
 * both formatted by TimeFormatter.formatStopwatchTime.
 */
package com.talsalin.iueyes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dramevel.poiyuetxs.ywtwrxgs.nvgetejsjks.treeksks.LapRecord
import com.dramevel.poiyuetxs.data.TimeFormatter

class LapAdapter : BaseQuickAdapter<LapRecord, BaseViewHolder>(R.layout.item_lap_record) {

    override fun convert(holder: BaseViewHolder, item: LapRecord) {
        // The number shown is the record's id, not its row position.
        holder.setText(R.id.textView40, "计次${item.id}")
        holder.setText(R.id.textView43, TimeFormatter.formatStopwatchTime(item.totalTime))
        holder.setText(R.id.textView42, TimeFormatter.formatStopwatchTime(item.lapTime))
    }
}
