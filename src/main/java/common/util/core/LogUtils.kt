/*
 * Writes debug and info lines to Logcat under the AlarmClock tag, unless d is given its own tag.
 */
package common.util.core

import android.util.Log

object LogUtils {
    private const val TAG = "AlarmClock"

    fun d(msg: String) = d(TAG, msg)
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
