/*
 * Drives the delay seek bar. Each progress change is mapped to minutes through NumberFormatter,
 * stored on the activity and shown in up to two text views.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import android.widget.SeekBar
import android.widget.TextView
import com.jf.alarm.hammer.R
import com.dramevel.poiyuetxs.data.NumberFormatter
import common.util.core.LogUtils

class DelaySeekBarListener(private val activity: AlarmEditActivity,
                           private val tvMinute: TextView?,
                           private val delaySeekBar: SeekBar) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        activity.selectMinute = NumberFormatter.getDelayMinute(progress)
        // tvMinute may be null and is then skipped, while the activity's tv_alarm_sleep view is
        // always updated.
        tvMinute?.text = "${activity.selectMinute}分钟"
        activity.findViewById<TextView>(R.id.tv_alarm_sleep).setText("${activity.selectMinute}分钟")

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        LogUtils.d("seekBar minute=${seekBar.getProgress()}")
        // On release the bar is set to the stored minute value, not left at the raw position it
        // was dragged to.
        delaySeekBar.progress = activity.selectMinute
    }
}
