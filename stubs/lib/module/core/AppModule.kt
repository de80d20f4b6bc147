// Stand-in for the ad SDK wrapper: the ad service is not rebuilt, so no ad is shown and every action runs at once.
package lib.module.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object AppModule {
    fun loadBanner(activity: Activity, container: ViewGroup?) {
        container?.visibility = View.GONE
    }

    fun show(activity: Activity, container: ViewGroup?) = loadBanner(activity, container)

    fun showDialog(activity: Activity, container: ViewGroup?, type: Int, listener: Any? = null) = loadBanner(activity, container)

    fun showAdThen(activity: Activity, action: () -> Unit) = action()

    fun showAdThenRun(activity: Activity, action: () -> Unit) = action()
}
