package com.lorvirio.ui

import android.media.RingtoneManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.dramevel.poiyuetxs.data.RingtonePlayer
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity

/**
 * The ringing screen, opened by AlarmReceiver with the "alarm_id" extra. The alarm theme
 * (AlarmScheduler.style) picks its layout.
 */
class AlarmActivity : BaseActivity() {

    private lateinit var alarm: Alarm

    override fun setJkLayoutId(): Int =
        if (AlarmScheduler.style == 1) R.layout.activity_alarm_ring_two else R.layout.activity_alarm_ring

    override fun initJkView(savedInstanceState: Bundle?) {
        // showWhenLocked / turnScreenOn are set in the manifest
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<TextView>(R.id.tv_ring_stop).setOnClickListener { stop() }
        findViewById<TextView>(R.id.tv_ring_snooze).setOnClickListener { snooze() }
    }

    override fun initJkData() {
        // null when the alarm was deleted after it was armed
        alarm = AlarmRepository.getAlarmWithId(intent.getIntExtra("alarm_id", -1)) ?: return finish()
        findViewById<TextView>(R.id.tv_ring_time).text =
            String.format("%02d:%02d", alarm.timeInMinutes / 60, alarm.timeInMinutes % 60)
        findViewById<TextView>(R.id.tv_ring_label).text = alarm.label
        findViewById<TextView>(R.id.tv_ring_snooze).text = "稍后提醒(${alarm.delayTimeInMinutes}分钟)"
        // a repeating alarm is armed again for its next day at once
        if (alarm.days > 0) AlarmScheduler.scheduleNextAlarm(alarm, false)
        ring(alarm.soundUri.ifBlank { RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString() })
    }

    private fun ring(uri: String) {
        RingtonePlayer.play(uri) { ring(uri) }
        RingtonePlayer.setVolume(alarm.volume)
    }

    private fun stop() {
        RingtonePlayer.destroy()
        if (alarm.days <= 0) {
            alarm.isEnabled = false
            AlarmRepository.updateAlarm(alarm)
            AlarmScheduler.cancelAlarmClock(alarm)
        }
        finish()
    }

    private fun snooze() {
        RingtonePlayer.destroy()
        AlarmScheduler.snoozeAlarm(alarm)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        RingtonePlayer.destroy()
    }
}
