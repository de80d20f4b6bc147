package app.common.util

import com.gyf.immersionbar.ImmersionBar

import lib.util.core.AppManager

object StatusBarHelper {
    // Makes the current screen's status bar transparent; the icon colour already set is kept.
    fun setup() {
        val activity = AppManager.getInstance().currentActivity() ?: return
        ImmersionBar.with(activity).transparentStatusBar().init()
    }
}
