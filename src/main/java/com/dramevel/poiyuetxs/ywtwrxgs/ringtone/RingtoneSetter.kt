/*
 * Sets a local audio file as the system default alarm sound, using a stateless singleton.
 * setDefaultRing resolves the path with MediaPathHelper and looks up a matching audio row in
 * MediaStore. If it finds one it reuses that row's id; otherwise it inserts a new row flagged as
 * an alarm. The resulting content URI is written both through RingtoneManager and into the
 * ALARM_ALERT system setting, and only then does the listener fire.
 */
package com.dramevel.poiyuetxs.ywtwrxgs.ringtone

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast
import appkit.media.util.MediaPathHelper
import common.util.core.LogUtils

/**
 * 将本地音频文件设置为系统默认闹钟铃声的工具类
 */
object RingtoneSetter {

    /**
     * Has only a success callback, so callers learn of failure only through the toast.
     */
    interface Listener {
        fun onSuccess()
    }

    /**
     * Makes the audio file at path the default alarm sound. It reuses a MediaStore row whose DATA
     * equals the resolved path, or inserts a new row. Any exception, including a null activity or
     * a null content URI, shows the failure toast (when there is an activity) and the listener is
     * not called.
     */
    fun setDefaultRing(
        activity: Activity?,
        path: String?,
        title: String?,          // 铃声名称
        artist: String?,
        listener: Listener?
    ) {
        // Declared outside the try so that the finally block can close it even when the query or a
        // later step throws.
        var cursor: Cursor? = null
        try {
            val absolutePath = MediaPathHelper.toMediaPath(path)
            // May be null for an unusable path; the uri!! in the query then throws, and the catch
            // block shows the failure toast.
            val uri = MediaStore.Audio.Media.getContentUriForPath(absolutePath)
            val contentResolver = activity!!.contentResolver

            // 1. 尝试查询已存在的记录
            cursor = contentResolver.query(
                uri!!, arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Audio.Media.DATA + "=? ",
                arrayOf(absolutePath), null
            )
            // Only the first matching row is used, so any other rows with the same DATA path are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                // Appends the id as a path segment to the collection URI; for example, id 42 gives
                // the base URI followed by "/42".
                val ringUri = Uri.withAppendedPath(uri, "" + id)
                LogUtils.d("ring uri 111" + ringUri)
                if (ringUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, ringUri)
                    // Stores the same URI string under ALARM_ALERT so that readers of the system
                    // setting see the new alarm too; if the platform rejects either write with an
                    // exception, the catch block reports the failure.
                    Settings.System.putString(activity.getContentResolver(), Settings.System.ALARM_ALERT, ringUri.toString())
                    listener?.onSuccess()
                }
            } else {
                // 2. 插入新记录
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, absolutePath)
                values.put(MediaStore.MediaColumns.TITLE, title)
                // Stores the wildcard audio type instead of a type detected from the file.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                // Marks the new row as an alarm sound, which is what alarm-type ringtone lists
                // filter on.
                values.put(MediaStore.Audio.Media.IS_ALARM, true)
                if (activity.getContentResolver() != null) {
                    val ringUri = activity.getContentResolver().insert(uri, values)
                    LogUtils.d("ring uri 222" + ringUri)
                    if (ringUri == null) {
                        Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    } else {
                        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, ringUri)
                        Settings.System.putString(activity.getContentResolver(), Settings.System.ALARM_ALERT, ringUri.toString())
                        listener?.onSuccess()
                    }
                } else {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    // Returning here still runs the finally block, so the cursor is closed.
                    return
                }
            }
        } catch (ignored: Exception) {
            // The activity may be null here because activity!! is what threw, so the toast is
            // shown only when there is a window to show it in.
            if (activity != null) Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
        } finally {
            cursor?.close()
        }
    }
}
