/*
 * Every public name funnels into one of two private calls to ImmersionBar. pad applies setTitleBar
 * to the given view, and icons sets the status-bar font colour and calls init. The aliases differ
 * only in name. init and attach are overloaded, so the argument types choose between padding and
 * icon colour.
 */
package common.util.core

import android.app.Activity
import android.view.View

import com.gyf.immersionbar.ImmersionBar

/** Pads a screen's top bar below the transparent status bar and picks the status-bar icon colour. */
object TopBarHelper {
    fun setup(activity: Activity, topBar: View) = pad(activity, topBar)
    fun bind(activity: Activity, topBar: View) = pad(activity, topBar)
    fun bindTopBar(activity: Activity, topBar: View) = pad(activity, topBar)
    fun bindTop(activity: Activity, topBar: View) = pad(activity, topBar)
    fun initTopBar(activity: Activity, topBar: View) = pad(activity, topBar)
    fun applyTopPadding(activity: Activity, topBar: View) = pad(activity, topBar)
    fun init(activity: Activity, topBar: View) = pad(activity, topBar)
    fun attach(activity: Activity, topBar: View) = pad(activity, topBar)

    // darkIcons = true: dark icons on a light bar
    fun setStatusBar(activity: Activity, darkIcons: Boolean = true) = icons(activity, darkIcons)
    fun setLightStatus(activity: Activity, darkIcons: Boolean) = icons(activity, darkIcons)
    fun setStatusBarMode(activity: Activity, darkIcons: Boolean) = icons(activity, darkIcons)
    fun setLightStatusBar(activity: Activity, darkIcons: Boolean) = icons(activity, darkIcons)
    fun setStatusBarTextDark(activity: Activity, darkIcons: Boolean) = icons(activity, darkIcons)
    /**
     * The Boolean overload sets icon colour, while init with a View pads; only the second
     * argument's type tells them apart.
     */
    fun init(activity: Activity, darkIcons: Boolean) = icons(activity, darkIcons)
    /**
     * Without a flag, dark icons are used, matching setStatusBar's default.
     */
    fun attach(activity: Activity) = icons(activity, true)

    private fun pad(activity: Activity, topBar: View) {
        ImmersionBar.setTitleBar(activity, topBar)
    }

    private fun icons(activity: Activity, darkIcons: Boolean) {
        // init must come last, because ImmersionBar applies the chained settings only when init
        // runs.
        ImmersionBar.with(activity).statusBarDarkFont(darkIcons).init()
    }
}
