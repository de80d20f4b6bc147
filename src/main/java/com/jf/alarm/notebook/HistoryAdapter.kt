/*
 * Binds each RecordItem to a notebook_item row, showing its picture resource or a fallback
 * drawable, its title and content, and its time as a month/day label and a 12-hour clock label
 * with an AM/PM marker.
 */
package com.jf.alarm.notebook

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.alarm.hammer.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import common.core.data.model.RecordItem

class HistoryAdapter : BaseQuickAdapter<RecordItem, BaseViewHolder>(R.layout.notebook_item){
    override fun convert(holder: BaseViewHolder, item: RecordItem) {
        // The record's own image is used only when both picture and its resId are non-null.
        if (item.picture?.resId != null){
            holder.setImageResource(R.id.iv_picture,item.picture!!.resId!!)
        } else {
            holder.setImageResource(R.id.iv_picture,R.drawable.ic_picture)
        }
        // A null time becomes 0 seconds, so the labels show the epoch in the device time zone.
        holder.setText(R.id.tv_time_date,formatDate(item.time?:0))
        holder.setText(R.id.tv_time_hour,"  "+formatTime(item.time?:0))
        holder.setText(R.id.tv_title,item.title)
        holder.setText(R.id.tv_content,item.content)
    }

    fun formatDate(timeInSeconds: Int): String {
        // The 1000L factor makes this Long math, so 2_000_000_000 seconds gives 2_000_000_000_000
        // ms without overflowing Int.
        val date = Date(timeInSeconds * 1000L)
        val sdf = SimpleDateFormat("MM/dd", Locale.getDefault())
        return sdf.format(date)
    }
    fun formatTime(timeInSeconds: Int): String {
        val date = Date(timeInSeconds * 1000L)
        val sdf = SimpleDateFormat("a hh:mm", Locale.getDefault())
        return sdf.format(date)
    }
}
