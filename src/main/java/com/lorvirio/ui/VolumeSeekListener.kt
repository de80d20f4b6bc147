/*
 * Drives the volume slider on the alarm edit screen: each change stores the level in the activity,
 * shows it as a percentage in two labels and updates the sound preview.
 */
package com.lorvirio.ui

import android.widget.SeekBar
import android.widget.TextView
import com.dramevel.poiyuetxs.data.RingtonePlayer
import com.jf.alarm.hammer.R

class VolumeSeekListener(
    private val activity: AlarmEditActivity,
    private val tvVolume: TextView?
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        activity.selectVolume = progress
        tvVolume?.let { tv ->
            tv.text = "$progress%"
        }
        activity.findViewById<TextView>(R.id.tv_alarm_voice).text = "$progress%"
        // The first move with nothing playing starts the selected sound rather than setting its
        // volume.
        if (RingtonePlayer.isPlaying)
            RingtonePlayer.setVolume(progress)
        else
            RingtonePlayer.play(activity.selectSoundUri)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
