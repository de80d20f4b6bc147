/*
 * Converts between dial angles and time strings, and formats stopwatch and time-zone readings. The
 * day dial spans 720 degrees for 1440 minutes, while minute pickers map 360 degrees to 3600 units.
 * The zone helpers shift epoch time by a zone's raw and daylight offset. getFormattedTime reduces
 * such seconds to a time of day.
 */
package com.dramevel.poiyuetxs.data

import android.util.Log
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.floor

object TimeFormatter {

    fun formatStopwatchTime(milliseconds: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(milliseconds)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(hours)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        // Shadows the parameter with truncated hundredths. For example, 3723450 gives 1 h, 2 min,
        // 3 s and 45, printed "01:02:03.45". Under an hour the hours field is dropped, so 63450
        // gives "01:03.45".
        val milliseconds = milliseconds % 1000 / 10

        return if (hours > 0) {
            String.format("%02d:%02d:%02d.%02d", hours, minutes, seconds, milliseconds)
        } else {
            String.format("%02d:%02d.%02d", minutes, seconds, milliseconds)
        }
    }

    fun getAngleToTime(angle: Float, isRound: Boolean = false): String {
        // Each degree is two minutes, rounded to one decimal through the string. For example, 408
        // degrees is 816.0 minutes, which gives "13:36". With isRound the minute floors to a
        // multiple of 5, giving "13:35". Fields are not zero-padded.
        val parseAngle = (angle / 720) * 1440
        val endTime = String.format(Locale.US, "%.1f", parseAngle)
        Log.e("time select endTime", endTime);
        val endHour = floor(endTime.toDouble() / 60).toInt()
        Log.e("time select endHour", endHour.toString());
        val endMinute = if (isRound) {
            floor(endTime.toDouble() % 60 / 5).toInt() * 5
        } else {
            floor(endTime.toDouble() % 60).toInt()
        }
        Log.e("time select endMinute", endMinute.toString());
        return "$endHour:$endMinute"
    }

    fun getFloatAngle(hour: Int, minute: Int): Float {
        val allMinute = hour * 60 + minute
        // Inverse of getAngleToTime, at half a degree per minute: 13:36 is 816 minutes, which
        // gives 408.0 degrees.
        val angle: Double = (allMinute.toDouble() / 24 / 60) * 720
        return angle.toFloat()
    }

    // 分钟选择器：一圈 360 度对应 60 分钟
    fun getMinuteFloatAngle(hour: Int, minute: Int): Float {
        val allMinute = hour * 60 + minute
        // One unit is a tenth of a degree: hour=1 and minute=30 give 90 units, which is 9.0
        // degrees.
        val angle: Double = (allMinute.toDouble() / 60 / 60) * 360
        return angle.toFloat()
    }

    fun getFormattedDate(zone: String): String {
        val timeZone = TimeZone.getTimeZone(zone)
        val calendar: Calendar = Calendar.getInstance(timeZone)
        // Maps Calendar's SUNDAY=1..SATURDAY=7 onto MONDAY=0..SUNDAY=6, e.g. MONDAY 2+5=7, and
        // 7%7=0. The mapped value is only compared with the local weekday.
        val dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        val localCalendar = Calendar.getInstance()
        val localDayOfWeek = (localCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        val localSeconds = getPassedSeconds()
        val zoneSeconds = getZoneSeconds(zone)
        val countSecond = abs(zoneSeconds - localSeconds)
        val hourSecond = countSecond / 3600
        // A whole-hour gap kept below a day: 48600 seconds gives 13.
        val viewHour = hourSecond % 24

        // The zone being one weekday behind the local day picks the first text. The same weekday
        // compares the shifted seconds. Any other weekday falls to the last branch.
        if ((dayOfWeek + 1) % 7 == localDayOfWeek) {
            return "昨天-比我们慢${viewHour}小时"
        } else if (dayOfWeek == localDayOfWeek) {
            return if (zoneSeconds > localSeconds) {
                "今天-比我们快${viewHour}小时"
            } else if (zoneSeconds < localSeconds) {
                "今天-比我们慢${viewHour}小时"
            } else {
                "今天-北京时间${getFormattedTime(getPassedSeconds())}"
            }
        } else {
            return "明天-比我们快${viewHour}小时"
        }
    }

    // 与 getMinuteFloatAngle 相同的换算
    fun getWeekDays(hour: Int, minute: Int): Float {
        val allMinute = hour * 60 + minute
        val angle: Double = (allMinute.toDouble() / 60 / 60) * 360
        return angle.toFloat()
    }

    fun getMinuteAngleToTime(angle: Float): String {
        val parseAngle = (angle / 360) * 3600
        val endCount = String.format(Locale.US, "%.1f", parseAngle)
        Log.e("time select count", endCount);
        val minute = floor(endCount.toDouble() / 60).toInt()
        Log.e("time select minute", minute.toString());
        val second = floor(endCount.toDouble() % 60).toInt()
        Log.e("time select second", second.toString());
        return "$minute:$second"
    }

    fun getFormattedTime(passedSeconds: Int): String {
        // Taking the value modulo a day turns shifted epoch seconds into a wall-clock time, and
        // seconds are dropped: 45296 gives "12:34".
        val h = passedSeconds / 3600 % 24
        val m = passedSeconds / 60 % 60
        return String.format("%02d:%02d", h, m)
    }

    fun getPassedSeconds(): Int {
        val calendar = Calendar.getInstance()
        // 时差获取
        val zoneDate = Date()
        val daylight = TimeZone.getDefault().inDaylightTime(zoneDate)
        // 获取当前时区的原始偏移
        var offset = calendar.timeZone.rawOffset
        // Adds DST savings only while the default zone is in daylight time. The result is seconds
        // since the epoch as read on the local wall clock.
        if (daylight) {
            offset += TimeZone.getDefault().dstSavings
        }
        // 转成秒
        return ((calendar.timeInMillis + offset) / 1000).toInt()
    }

    fun getZonesTime(zone: String): String {
        val timeZone = TimeZone.getTimeZone(zone)
        // 指定时区的当前时间
        val calendar = Calendar.getInstance(timeZone)
        // 时差获取
        val zoneDate = Date()
        val daylight = timeZone.inDaylightTime(zoneDate)
        // 获取指定时区的原始偏移
        var offset = calendar.timeZone.rawOffset
        if (daylight) {
            offset += timeZone.dstSavings
        }
        // 转成时分
        return getFormattedTime(((calendar.timeInMillis + offset) / 1000).toInt())
    }

    fun getZoneSeconds(zone: String): Int {
        // TimeZone returns GMT for an ID it does not recognise, so such a zone gets offset zero.
        val timeZone = TimeZone.getTimeZone(zone)
        // 指定时区的当前时间
        val calendar = Calendar.getInstance(timeZone)
        // 时差获取
        val zoneDate = Date()
        val daylight = timeZone.inDaylightTime(zoneDate)
        // 获取指定时区的原始偏移
        var offset = calendar.timeZone.rawOffset
        if (daylight) {
            offset += timeZone.dstSavings
        }
        // 转成秒
        return ((calendar.timeInMillis + offset) / 1000).toInt()
    }
}
