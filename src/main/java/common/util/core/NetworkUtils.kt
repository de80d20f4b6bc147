/*
 * Reports whether the currently active network has internet capability; isNetworkConnected is the
 * same check under another name.
 */
package common.util.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.braronor.ikjsgds.AppContextHolder

object NetworkUtils {
    fun isConnected(): Boolean {
        val cm = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities known for it, ends the check with false.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isNetworkConnected(): Boolean = isConnected()
}
