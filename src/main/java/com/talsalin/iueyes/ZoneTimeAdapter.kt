/*
 * Binds each CityItem to a world-clock row. The row shows the nickName broken over two lines, two
 * date parts from getFormattedDate in tv_day_night and tv_week, and the zone's current time as
 * text and as a dial angle.
 */
package com.talsalin.iueyes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa.CityItem
import com.teejxghd.oieue.yeghgs.TimerDialView

//时区适配器
class ZoneTimeAdapter: BaseQuickAdapter<CityItem, BaseViewHolder>(R.layout.layout_zone_time) {
    override fun convert(holder: BaseViewHolder, item: CityItem) {
        // Only the first two parts are used, and a line break follows the separator, so A/B shows
        // A/ above B and A/B/C drops C.
        if(item.nickName.contains("/")){
            item.nickName.split("/").let {
                holder.setText(R.id.tv_name, it[0]+"/\n"+it[1])
            }
        }else if (item.nickName.contains("、")){
            item.nickName.split("、").let {
                holder.setText(R.id.tv_name, it[0]+"、\n"+it[1])
            }
        }else {
            holder.setText(R.id.tv_name,item.nickName)
        }

        // A date string that does not split into exactly two parts leaves both views with the
        // reused row's text.
        TimeFormatter.getFormattedDate(item.zoneName).split("-").let {
            if (it.size == 2){
                holder.setText(R.id.tv_day_night,it[0])
                holder.setText(R.id.tv_week,it[1])
            }
        }
        TimeFormatter.getZonesTime( item.zoneName).let {
            holder.setText(R.id.tv_time,it)
            it.split(":").let {
                // The time must have exactly one colon; both parts go through toInt, so 08:15
                // gives hour 8, minute 15 for the dial.
                if (it.size == 2){
                    val dialTimer = holder.getView<TimerDialView>(R.id.time_dial_view)
                    dialTimer.setInitialTime(TimeFormatter.getFloatAngle(it[0].toInt(), it[1].toInt()))
                }
            }
        }

    }
}
