/*
 * Wraps one shared MediaPlayer for previewing sounds and lists the device ringtones. play resets
 * the player and prepares it asynchronously. isPreparing stays true until the prepared listener
 * starts playback. pause does nothing during that window or when nothing is playing.
 */
package com.dramevel.poiyuetxs.data

import android.app.Activity
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.widget.Toast
import com.braronor.ikjsgds.AppContextHolder
import app.alarmclock.data.model.entity.common.shared.types.AlarmSound
import java.io.IOException

object RingtonePlayer {

    private var mediaPlayer: MediaPlayer = MediaPlayer()

    var isPreparing: Boolean = false
        private set

    fun destroy() {
        mediaPlayer.stop()
    }

    fun getAlarmSounds(activity: Activity, callback: (ArrayList<AlarmSound>) -> Unit) {
        val sounds = ArrayList<AlarmSound>()
        val ringtoneManager = RingtoneManager(activity)
        try {
            val cursor = ringtoneManager.cursor
            // Ids are assigned from 1 in cursor order, so an AlarmSound id is its position in this
            // list, not the ringtone's own row id.
            var j: Int = 1
            while (cursor.moveToNext()) {
                val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                var uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX)
                val id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX)
                // The URI column holds the collection URI. Appending the row id gives this one
                // ringtone's URI, unless the URI already ends with that id.
                if (!uri.endsWith(id)) {
                    uri += "/" + id
                }
                sounds.add(AlarmSound(j++, title, uri))
            }

            callback(sounds)
        } catch (e: Exception) {
            // On a SecurityException the toast is the only result and the callback is never
            // called. Any other failure delivers an empty list.
            if (e is SecurityException) {
                Toast.makeText(activity, "需要获取内存权限!", Toast.LENGTH_SHORT).show()
            } else {
                callback(ArrayList<AlarmSound>())
            }
        }
    }

    val isPlaying: Boolean @JvmName("isPlayingNow") get() = isPlaying()

    fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    fun pause() {
        if (isPreparing) {
            return
        }
        if (!isPlaying()) {
            return
        }
        mediaPlayer.pause()
    }

    fun play(path: String?, onCompletionListener: MediaPlayer.OnCompletionListener? = null) {
        try {
            mediaPlayer.reset()
            if (path!!.startsWith("content://")) {
                mediaPlayer.setDataSource(AppContextHolder.context, Uri.parse(path))
            } else {
                mediaPlayer.setDataSource(path)
            }
            mediaPlayer.prepareAsync()
            isPreparing = true
            mediaPlayer.setOnPreparedListener(mPreparedListener)
            mediaPlayer.setOnCompletionListener(onCompletionListener)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun setVolume(volume: Int) {
        // Scales a 0–100 value to the player's gain, e.g. 40 becomes 0.4 on both channels.
        val realV = volume.toFloat() / 100
        mediaPlayer.setVolume(realV, realV)
    }

    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mediaPlayer.start()
    }
}
