/*
 * Account helpers: login state read from stored preferences, phone masking for display, and a
 * guard that skips work on a closing activity.
 */
package app.ktx.util

import android.app.Activity
import common.util.core.SpHelper

fun isLogin(): Boolean = SpHelper.getBoolean("is_login")

/** "13812345678" -> "138****5678"; shorter than 7 characters it is returned as is. */
fun maskPhone(phone: String?): String {
    if (phone == null) return ""
    if (phone.length < 7) return phone
    // substring(7) keeps everything after the seventh character. An 11-digit number shows its last
    // four digits, and "1234567" becomes "123****".
    return phone.substring(0, 3) + "****" + phone.substring(7)
}

/** Runs the block only while the activity is alive. */
inline fun Activity.withActivity(block: Activity.() -> Unit) {
    if (!isFinishing && !isDestroyed) block()
}
