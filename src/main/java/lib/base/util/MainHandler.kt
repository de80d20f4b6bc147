/*
 * One Handler bound to the main looper. post queues the Runnable there and returns false if that
 * looper is quitting.
 */
package lib.base.util

import android.os.Handler
import android.os.Looper

object MainHandler {
    private val handler = Handler(Looper.getMainLooper())

    fun post(r: Runnable): Boolean = handler.post(r)
}
