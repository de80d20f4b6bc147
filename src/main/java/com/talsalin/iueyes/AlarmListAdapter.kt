/*
 * Binds each Alarm to a list row and reacts to the row's switch. convert turns timeInMinutes into
 * an hour, a minute, a dial angle and HH:mm text. It then chooses the days text, a status line and
 * full or faded colors from isEnabled and days. The click handler changes the item in place, asks
 * for a rebind and passes the item to AlarmToggleListener, saving it through AlarmRepository first
 * when days is -1.
 */
package com.talsalin.iueyes

import android.graphics.Color
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.teejxghd.oieue.yeghgs.TimerDialView
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import clock.app.alarm.core.feature.domain.common.listener.AlarmToggleListener

/**
 * The owner supplies this listener, and it receives each item whose switch change the click
 * handler reports.
 */
class AlarmListAdapter(@JvmField val toggleAlarmInterface: AlarmToggleListener) :
    BaseQuickAdapter<Alarm, BaseViewHolder>(R.layout.layout_alarm) {
    override fun convert(holder: BaseViewHolder, item: Alarm) {
        holder.setText(R.id.tv_name, item.label)
        //默认响铃时间
        val secondsOfDay = item.timeInMinutes * 60
        // Minutes become seconds and are split back into a wrapped hour and minute: 450 minutes
        // gives 27000 s, hour 7 and minute 30, shown as 07:30, while 1500 minutes wraps to hour 1,
        // minute 0.
        val hour = secondsOfDay / 3600 % 24
        val minute = secondsOfDay / 60 % 60
        val dialTimer = holder.getView<TimerDialView>(R.id.time_dial_view)
        dialTimer.setInitialTime(TimeFormatter.getFloatAngle(hour, minute))
        val timeString = String.format("%02d:%02d", hour, minute)
        holder.setText(R.id.tv_time, timeString)
        if (item.isEnabled) {
            holder.setVisible(R.id.tv_earliest, true)
            holder.setText(R.id.tv_earliest, AlarmScheduler.getAlarmSelectedDaysString(item.days))
            holder.setTextColor(R.id.tv_name, Color.parseColor("#333333"))
            holder.setTextColor(R.id.tv_time, Color.parseColor("#333333"))
            holder.setTextColor(R.id.tv_mintue, Color.parseColor("#999999"))
            // With days at -1 the status depends on the clock: a time at or before the current
            // minute of the day shows a fixed already-rang label, and any later time shows the
            // scheduleNextAlarm text with a suffix.
            if (item.days == -1) {
                if (item.timeInMinutes <= AlarmScheduler.getCurrentDayMinutes()) {
                    holder.setText(R.id.tv_mintue, "已经响铃")
                } else {
                    holder.setText(
                        R.id.tv_mintue,
                        AlarmScheduler.scheduleNextAlarm(item, false) + "后响铃"
                    )
                }
            } else {
                holder.setText(
                    R.id.tv_mintue,
                    AlarmScheduler.scheduleNextAlarm(item, false) + "后响铃"
                )
            }
        } else {
            // Disabled rows hide the days text and reuse the same colors with 40 as an ARGB alpha
            // prefix, so they appear faded.
            holder.setGone(R.id.tv_earliest, true)
            holder.setText(R.id.tv_mintue, "未开启")
            holder.setTextColor(R.id.tv_name, Color.parseColor("#40333333"))
            holder.setTextColor(R.id.tv_time, Color.parseColor("#40333333"))
            holder.setTextColor(R.id.tv_mintue, Color.parseColor("#40999999"))
        }
        val alarmBox = holder.getView<CheckBox>(R.id.alarm_switch)
        // The box mirrors the stored flag on every bind, so a recycled row does not keep the
        // previous alarm's state.
        alarmBox.isChecked = item.isEnabled
        // Positive repeatDays go straight to the listener. A value of -1 is saved and then
        // reported, first becoming -2 if its time today has passed. For 0 or below -2, switching
        // on unchecks the box and leaves the item off without notifying the listener, while
        // switching off still notifies it.
        alarmBox.setOnClickListener {
            // notifyDataSetChanged only requests a rebind, which runs on a later layout pass, so
            // the redrawn row shows the field changes made below.
            notifyDataSetChanged()
            item.isEnabled = alarmBox.isChecked
            if(item.days > 0){
                toggleAlarmInterface.alarmToggled(item)
            }else if (item.days == -1) {
                if(item.timeInMinutes <= AlarmScheduler.getCurrentDayMinutes()){
                    item.days = -2
                }
                AlarmRepository.updateAlarm(item)
                toggleAlarmInterface.alarmToggled(item)
            }else if (item.days == -2){
                toggleAlarmInterface.alarmToggled(item)
            } else if (alarmBox.isChecked) {
                alarmBox.isChecked = false
                item.isEnabled = false
            }else{
                toggleAlarmInterface.alarmToggled(item)
            }

        }


    }
}
