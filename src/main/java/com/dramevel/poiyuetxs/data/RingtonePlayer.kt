package com.dramevel.poiyuetxs.data

import android.app.Activity
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.widget.Toast
import com.braronor.ikjsgds.AppContextHolder
import app.alarmclock.data.model.entity.common.shared.types.AlarmSound
import java.io.IOException

/**
 * One shared MediaPlayer serves every call, so play() always resets whatever was loaded before.
 */
object RingtonePlayer {

    private var mMideaPlayer: MediaPlayer = MediaPlayer()

    var isPreparing: Boolean = false
        private set

    fun destory() {
        mMideaPlayer.stop()
    }

    fun getAlarmSounds(activity: Activity, callback: (ArrayList<AlarmSound>) -> Unit) {
        val listener = ArrayList<AlarmSound>()
        val ring = RingtoneManager(activity)
        try {
            val manager = ring.cursor
            // Entries are numbered from 1 in cursor order. The number is not the ringtone's own
            // id.
            var j: Int = 1
            while (manager.moveToNext()) {
                val title = manager.getString((RingtoneManager.TITLE_COLUMN_INDEX))
                var uri = manager.getString(RingtoneManager.URI_COLUMN_INDEX)
                val id = manager.getString(RingtoneManager.ID_COLUMN_INDEX)
                // Append the id only when the URI does not already end with it. This makes each
                // entry address a single sound.
                if (!uri.endsWith(id)) {
                    uri += "/" + id
                }
                val hm = AlarmSound(j++, title, uri)
                listener.add(hm)
            }

            callback(listener)
        } catch (e: Exception) {
            // A SecurityException shows a toast and never calls the callback. Any other failure
            // delivers an empty list.
            if (e is SecurityException) {
                Toast.makeText(activity, "需要获取内存权限!", Toast.LENGTH_SHORT).show()
            } else {
                callback(ArrayList<AlarmSound>())
            }
        }
    }

    val isPlaying: Boolean @JvmName("isPlayingNow") get() = isPlaying()

    fun isPlaying(): Boolean {
        return mMideaPlayer.isPlaying
    }

    fun pause() {
        // While prepareAsync is pending, pause is ignored. The prepared listener will still start
        // playback.
        if (isPreparing) {
            return
        }
        if (!isPlaying()) {
            return
        }
        mMideaPlayer.pause()
    }

    fun play(path: String?, onCompletionListener: MediaPlayer.OnCompletionListener? = null) {
        try {
            mMideaPlayer.reset()
            if (path!!.startsWith("content://")) {
                mMideaPlayer.setDataSource(AppContextHolder.context, Uri.parse(path))
            } else {
                mMideaPlayer.setDataSource(path)
            }
            mMideaPlayer.prepareAsync()
            // This stays true until mPreparedListener runs and starts playback.
            isPreparing = true
            mMideaPlayer.setOnPreparedListener(mPreparedListener)
            mMideaPlayer.setOnCompletionListener(onCompletionListener)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun setVolume(volume: Int) {
        // Maps 0–100 to 0.0–1.0, e.g. 50 gives 0.5 on both channels.
        val realV = volume.toFloat() / 100
        mMideaPlayer.setVolume(realV, realV)
    }

    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mMideaPlayer.start()
    }
}
