/*
 * Builds a new alarm on a rotary dial, a time picker dialog and seven weekday toggles, then saves
 * it. initJkData creates a fresh Alarm, seeds the dial from its time and inflates the day buttons.
 * Dial callbacks go through initTime, which fills the time labels and writes alarm.timeInMinutes.
 * The shared alarm object is changed by every handler and saved by toAddAlarm, which gives it the
 * next id, inserts it and finishes. A first tap on iv_screen swaps the guide layout for the
 * editable one and enables touch on the dial.
 */
package com.lorvirio.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.lorvirio.ui.base.BaseActivity
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.jf.alarm.hammer.R
import com.umeng.analytics.MobclickAgent
import app.permission.ui.dialog.MessageDialog
import com.widget.dialog.TimePickerDialog
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import lib.permission.request.PermissionHelper
import common.util.core.TopBarHelper
import common.util.core.ViewClickBinder
import core.widget.common.listener.OnTimerChangeListener
import kotlinx.android.synthetic.main.activity_add_alarm2.*
import kotlin.math.pow

class AlarmEditActivity2 : BaseActivity() {
    companion object {
        /**
         * The mode value is used as the request code, and no extras are passed, so the screen
         * always starts from a freshly created alarm.
         */
        fun actionStart(activity: Activity, mode: Int) {
            val localIntent = Intent(activity, AlarmEditActivity2::class.java)
            activity.startActivityForResult(localIntent, mode)
        }
    }

    override fun setJkLayoutId(): Int {
        return R.layout.activity_add_alarm2
    }

    /**
     * This must be assigned in initJkData before any dial callback or click handler reads it.
     */
    lateinit var alarm: Alarm

    override fun initJkData() {

        alarm = AlarmScheduler.createNewAlarm()
        alarm.label = "闹钟1"
        // 31 is 1+2+4+8+16, so bits 0 to 4 are set and the first five entries of getWeekDays start
        // selected.
        alarm.days = 31
        // For example, 450 minutes gives h = 7 and m = 30.
        val h = alarm.timeInMinutes / 60
        val m = alarm.timeInMinutes % 60
        initAngle(h, m)
        initDays()
    }

    private fun initAngle(initHour: Int, initMin: Int) {

        timer.initialTime = TimeFormatter.getFloatAngle(initHour, initMin)  // 初始角度


        // The listener is registered again on every call, including calls from the time picker
        // callback; onTimeInitial converts the angle unrounded, while endTimeChanged passes
        // isRound = true.
        timer.setOnTimerChangeListener(object : OnTimerChangeListener {
            override fun onTimeInitial(angle: Float) {
                initTime(angle)
            }

            override fun endTimeChanged(angle: Float) {
                initTime(angle, true)
            }

            override fun eventCancel() {
            }
        })
    }

    private fun initDays() {

        val repeatDays = AlarmScheduler.getWeekDays()
        Log.e("alarm day",repeatDays.toString())
        val days = arrayListOf(0, 1, 2, 3, 4, 5, 6)
        val inflater = this.layoutInflater

        days.forEach {
            val index = it
            // The bit is chosen by position in the weekday list, so index 3 gives 2^3 = 8.
            val dayNumeric = 2.0.pow(index.toDouble()).toInt()
            Log.e("alarm pow",dayNumeric.toString())
            val btnTextDay = inflater.inflate(
                R.layout.item_day,
                edit_alarm_days_holder, false
            ) as TextView
            Log.e("alarm dayText",repeatDays[index])
            btnTextDay.text = repeatDays[index]

            // Negative values are the one-time markers set by toAddAlarm; -1 has every bit set, so
            // without the > 0 check every day would show as selected.
            val isEnabled = alarm.days > 0 && (alarm.days and dayNumeric) != 0
            Log.e("alarm check",isEnabled.toString())
            if (isEnabled) btnTextDay.background = this.resources.getDrawable(R.drawable.alarm_d_week)
            else btnTextDay.background = null
            btnTextDay.setTextColor(this.resources.getColor(if (isEnabled) R.color.kyang_alarm else R.color.ThemeWordColor))

            btnTextDay.setOnClickListener {
                // This clears a negative marker so the toggle below starts from an empty mask
                // rather than from all bits set.
                if (alarm.days < 0) alarm.days = 0

                // If the bit is clear, this tap turns the day on; for example, days = 31 and
                // dayNumeric = 32 gives 31 and 32 = 0, so the day is added.
                val newIsEnabled = (alarm.days and dayNumeric) == 0
                if (newIsEnabled) alarm.days = AlarmScheduler.addBit(alarm.days, dayNumeric)
                else alarm.days = AlarmScheduler.removeBit(alarm.days, dayNumeric)

                if (newIsEnabled) btnTextDay.background = this.resources.getDrawable(R.drawable.alarm_d_week)
                else btnTextDay.background = null

                btnTextDay.setTextColor(this.resources.getColor(if (newIsEnabled) R.color.kyang_alarm else R.color.ThemeWordColor))


            }

            edit_alarm_days_holder.addView(btnTextDay)
        }
    }

    private  fun initTime(angle: Float, isRound: Boolean=false) {
        // The formatter's result is split on ":", and at least two integer parts are expected; a
        // non-numeric part makes toInt throw.
        val time = TimeFormatter.getAngleToTime(angle,isRound).split(":")
        val hour = time[0].toInt()
        val minute = time[1].toInt()
        // Single digits are zero-padded, so 7 becomes "07".
        tv_hour.text = if (hour < 10) "0$hour" else hour.toString()
        tv_minute.text = if (minute < 10) "0$minute" else minute.toString()
        tv_week_time.text = String.format("%02d:%02d", hour, minute)
        // For example, 7:05 is stored as 7 * 60 + 5 = 425.
        alarm.timeInMinutes = hour * 60 + minute
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        PermissionHelper(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { permission ->
                if (permission.granted) {
                    toAddAlarm()
                } else {
                    val dialog = MessageDialog(this, "为确保闹钟正常响铃，需要您授权相应的储存权限！")
                    // On denial, confirming the dialog runs the request again, so the prompt
                    // repeats until the permission is granted.
                    dialog.setConfirmCallback { checkAndRequestPermission() }
                    dialog.show()
                }
            }
    }

    private fun toAddAlarm() {

        // For example, if the current minute of the day is 600 and the alarm is set to 450, the
        // alarm gets -2.
        if (alarm.days <= 0) {
            // 未选择重复日期：设定时间晚于当前时间记为 -1，否则记为 -2
            alarm.days = if (alarm.timeInMinutes > AlarmScheduler.getCurrentDayMinutes()) -1 else -2
        }
        // The new id is one above AlarmScheduler.alarmId, and that counter is then advanced so the
        // next alarm gets a different id.
        alarm.id = AlarmScheduler.alarmId + 1; AlarmScheduler.alarmId = alarm.id
        alarm.isEnabled = true // 默认是开启的
        AlarmScheduler.alarmLastConfig = alarm
        AlarmRepository.insertAlarm(alarm)

        // No result is set, so the caller started through actionStart receives the default
        // cancelled result.
        finish()
    }

    var mTimePickerDialog: TimePickerDialog? = null

    /**
     * This guards the one-time layout swap in the iv_screen handler.
     */
    var isClickScreen = false
    override fun initJkView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "Guide")

        TopBarHelper.setup(
            this,
            tv_title2
        )
        TopBarHelper.setStatusBar(this, false)

        ViewClickBinder.setOnClick(ll_selected_time, object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The picker opens at the alarm's current time. Its result re-seeds the dial
                // through initAngle, so the labels and alarm.timeInMinutes change only when the
                // dial reports back through the listener.
                mTimePickerDialog = TimePickerDialog(this@AlarmEditActivity2, alarm.timeInMinutes)
                mTimePickerDialog?.setCallback { minutes -> initAngle(minutes / 60, minutes % 60) }
                mTimePickerDialog?.show()
            }
        })

        ViewClickBinder.setOnClick(tv_later, object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                finish()
            }
        })

        ViewClickBinder.setOnClick(tv_add, object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // This saves at once with the alarm's current days and time.
                toAddAlarm()
            }
        })

        iv_screen.setOnClickListener {
            if (!isClickScreen) {
                isClickScreen = true

                rl_add_alarm.setBackgroundColor(resources.getColor(R.color.green_theme))
                // The dial's own green would vanish on this background.
                timer.setDialColor(resources.getColor(R.color.ThemeWordColor))

                tv_title2.visibility = View.VISIBLE
                tv_title3.visibility = View.VISIBLE
                tv_title1.visibility = View.GONE

                tv_hour.visibility = View.VISIBLE
                tv_colon.visibility = View.VISIBLE
                tv_minute.visibility = View.VISIBLE

                tv_week_time.visibility = View.GONE
                iv_time_guide.visibility = View.GONE

                edit_alarm_days_holder.visibility = View.VISIBLE
                iv_week_guide.visibility = View.GONE
                ll_guide_time.visibility = View.VISIBLE
                iv_screen.visibility = View.GONE
                // The dial accepts touch only after this swap, so before the first tap the time
                // can be changed only through the picker.
                timer.setTouchEnabled(true)
                tv_guide_status.text = "滑动圆圈或点击数字设置闹钟"

                tv_guide_status.setTextColor(Color.parseColor("#adb3bc"))
            }

        }
    }
}
