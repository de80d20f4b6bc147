/*
 * A placeholder hook: calling setup changes nothing on screen.
 */
package app.common.util

object StatusBarHelper {
    // BaseActivity.initImmersionBar already gives every screen a transparent status bar, and the screen
    // sets its icon colour itself, so there is nothing left to do here.
    fun setup() {}
}
