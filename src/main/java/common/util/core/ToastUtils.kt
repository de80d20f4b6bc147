/*
 * Shows a short toast from any thread. Off the main thread it reposts itself through MainHandler,
 * where the looper check then passes. Null or empty text shows nothing.
 */
package common.util.core

import android.os.Looper
import android.widget.Toast

import com.braronor.ikjsgds.AppContextHolder
import lib.base.util.MainHandler

object ToastUtils {
    fun showToast(msg: CharSequence?) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContextHolder.context, msg, Toast.LENGTH_SHORT).show()
        } else {
            MainHandler.post { showToast(msg) }
        }
    }

    fun show(msg: CharSequence?) = showToast(msg)
}
