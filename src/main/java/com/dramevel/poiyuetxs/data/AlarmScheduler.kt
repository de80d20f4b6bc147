/*
 * Alarms are stored through AlarmRepository and armed as broadcasts to AlarmReceiver that carry
 * alarm_id. The main ring uses the alarm id as its request code and a snooze uses id +
 * SNOOZE_CODE, so each alarm has two separate PendingIntents, which cancelAlarmClock clears
 * together. nextRingTime computes the next trigger, setExact arms it, and getNextAlarm reads back
 * what the system holds. Style and earphone settings are kept in SpHelper as strings.
 */
package com.dramevel.poiyuetxs.data

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.widget.Toast
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import com.braronor.ikjsgds.AppContextHolder
import com.zenbevo.okxjshd.AlarmReceiver
import common.util.core.SpHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Arms every alarm with AlarmManager (through AlarmReceiver) and keeps the alarm settings.
 * days > 0 is a week-day mask (bit 0 = Monday ... bit 6 = Sunday); -1 / -2 mark one-shot alarms.
 */
object AlarmScheduler {

    /**
     * Keeps snooze request codes apart from main-alarm codes as long as alarm ids stay below it.
     */
    private const val SNOOZE_CODE = 100000
    private val context: Context get() = AppContextHolder.context
    private val alarmManager: AlarmManager
        get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    // 0 = theme one, 1 = theme two
    var style: Int
        /**
         * Missing or non-numeric stored text reads as 0. The JvmName keeps the property's JVM
         * setter from clashing with setStyle(Int).
         */
        @JvmName("styleValue") get() = SpHelper.getString("ddnz_alarm_style").toIntOrNull() ?: 0
        @JvmName("styleValue") set(value) = SpHelper.putString("ddnz_alarm_style", value.toString())

    fun setStyle(style: Int) {
        this.style = style
    }

    var earphone: Int
        @JvmName("earphoneValue") get() = SpHelper.getString("ddnz_alarm_earphone").toIntOrNull() ?: 0
        @JvmName("earphoneValue") set(value) = SpHelper.putString("ddnz_alarm_earphone", value.toString())

    fun setEarphone(earphone: Int) {
        this.earphone = earphone
    }

    var alarmId: Int
        get() = AlarmRepository.getAlarmId()
        set(value) = AlarmRepository.setAlarmId(value)

    var alarmLastConfig: Alarm?
        get() = AlarmRepository.getAlarmLastConfig()
        set(value) {
            // A null assignment is ignored, so the last config cannot be cleared here.
            if (value != null) AlarmRepository.setAlarmLastConfig(value)
        }

    // id 0 means "new" to the edit screen; 07:30, volume 80, snooze 5 minutes
    fun createNewAlarm(): Alarm = Alarm(
        0, 450, 0, true, "默认铃声",
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(), "", 80, 5
    )

    fun getAlarmList(): ArrayList<Alarm> = AlarmRepository.alarmList

    fun insertAlarm(alarm: Alarm) {
        AlarmRepository.insertAlarm(alarm)
        // Storing and arming go together: a disabled alarm also has any armed ring and snooze
        // cancelled.
        if (alarm.isEnabled) scheduleNextAlarm(alarm, false) else cancelAlarmClock(alarm)
    }

    // Deletes the stored alarm with this id and cancels its schedule.
    fun cancelAlarm(id: Int) {
        val alarm = AlarmRepository.getAlarmWithId(id) ?: return
        cancelAlarmClock(alarm)
        AlarmRepository.deleteAlarm(alarm)
    }

    /**
     * The JvmName avoids a JVM clash with getCurrentDayMinutes().
     */
    val currentDayMinutes: Int @JvmName("currentDayMinutesValue") get() = getCurrentDayMinutes()

    fun getCurrentDayMinutes(): Int {
        val now = Calendar.getInstance()
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
    }

    fun getWeekDays(): ArrayList<String> = arrayListOf("一", "二", "三", "四", "五", "六", "日")

    fun addBit(bitMask: Int, bit: Int): Int = bitMask or bit

    fun removeBit(bitMask: Int, bit: Int): Int = bitMask and bit.inv()

    /**
     * Bits 0-4 (31) are Monday to Friday and bits 5-6 (96) the weekend; any other positive mask
     * lists its days, e.g. 5 (bits 0 and 2) gives 周一 周三.
     */
    fun getAlarmSelectedDaysString(days: Int): String = when {
        days == 127 -> "每天"
        days == 31 -> "工作日"
        days == 96 -> "周末"
        days > 0 -> getWeekDays().filterIndexed { i, _ -> days and (1 shl i) != 0 }
            .joinToString(" ") { "周$it" }
        else -> "仅一次"
    }

    // Next ring time after now: the first set week day (today included) whose time is still ahead,
    // or for a one-shot alarm today if still ahead, else tomorrow.
    fun nextRingTime(alarm: Alarm, now: Long): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = now
        cal.set(Calendar.HOUR_OF_DAY, alarm.timeInMinutes / 60)
        cal.set(Calendar.MINUTE, alarm.timeInMinutes % 60)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        if (alarm.days > 0) {
            // Eight tries reach the same week day next week: for a Monday-only 07:30 alarm checked
            // on Monday at 08:00, today fails because the time has passed, and offset 7 lands on
            // next Monday.
            for (offset in 0..7) {
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 mod 7 maps Monday to
                // bit 0 and Sunday to bit 6.
                val weekDay = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
                if (alarm.days and (1 shl weekDay) != 0 && cal.timeInMillis > now) break
                cal.add(Calendar.DAY_OF_YEAR, 1)
            }
        } else if (cal.timeInMillis <= now) {
            cal.add(Calendar.DAY_OF_YEAR, 1)
        }
        return cal.timeInMillis
    }

    fun scheduleNextAlarm(alarm: Alarm, showToast: Boolean): String {
        val now = System.currentTimeMillis()
        val trigger = nextRingTime(alarm, now)
        // The same id always gives an equal PendingIntent, so arming again replaces the earlier
        // trigger for that alarm.
        setExact(trigger, pending(alarm.id, alarm.id))
        val text = leftText(trigger - now)
        if (showToast) Toast.makeText(context, text + "后响铃", Toast.LENGTH_SHORT).show()
        return text
    }

    fun cancelAlarmClock(alarm: Alarm) {
        alarmManager.cancel(pending(alarm.id, alarm.id))
        alarmManager.cancel(pending(alarm.id + SNOOZE_CODE, alarm.id))
    }

    fun rescheduleEnabledAlarms() {
        getAlarmList().forEach {
            // A -1 one-shot whose minute has already come today is not armed again; every other
            // enabled alarm, -2 included, is.
            if (it.isEnabled && !(it.days == -1 && it.timeInMinutes <= getCurrentDayMinutes())) {
                scheduleNextAlarm(it, false)
            }
        }
    }

    fun snoozeAlarm(alarm: Alarm) {
        // The snooze lasts at least 1 minute even when delayTimeInMinutes is 0 or negative.
        val minutes = maxOf(1, alarm.delayTimeInMinutes)
        setExact(System.currentTimeMillis() + minutes * 60_000L, pending(alarm.id + SNOOZE_CODE, alarm.id))
        Toast.makeText(context, "${minutes}分钟后再次响铃", Toast.LENGTH_SHORT).show()
    }

    val nextAlarm: String @JvmName("nextAlarmText") get() = getNextAlarm()

    // What is really armed for this app, e.g. "周一 07:30"; "" when nothing is.
    fun getNextAlarm(): String {
        val info = alarmManager.nextAlarmClock ?: return ""
        // nextAlarmClock covers all apps; only one whose show intent was created by this package
        // is reported.
        if (info.showIntent?.creatorPackage != context.packageName) return ""
        return SimpleDateFormat("E HH:mm", Locale.CHINA).format(info.triggerTime)
    }

    private fun pending(requestCode: Int, alarmId: Int): PendingIntent = PendingIntent.getBroadcast(
        context, requestCode,
        Intent(context, AlarmReceiver::class.java).putExtra("alarm_id", alarmId),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private fun setExact(trigger: Long, operation: PendingIntent) {
        // Without the Android 12 exact-alarm permission, fall back to an inexact alarm that may
        // still fire while idle; it is not an alarm clock, so getNextAlarm does not report it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger, operation)
            return
        }
        // The show intent opens the app's launcher activity from the system's alarm-clock entry;
        // an empty Intent is used if there is none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        val show = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE)
        alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(trigger, show), operation)
    }

    // "1天2小时5分钟": minutes rounded up, at least 1, zero parts left out
    private fun leftText(millis: Long): String {
        // E.g. 7 470 000 ms (2 h 4 min 30 s) rounds up to 125 minutes and reads 2小时5分钟; 0 ms still
        // reads 1分钟.
        val minutes = maxOf(1L, (millis + 59_999) / 60_000)
        val d = minutes / 1440
        val h = minutes % 1440 / 60
        val m = minutes % 60
        return (if (d > 0) "${d}天" else "") + (if (h > 0) "${h}小时" else "") + (if (m > 0) "${m}分钟" else "")
    }
}
