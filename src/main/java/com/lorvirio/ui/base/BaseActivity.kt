/*
 * Base activity whose onCreate sets the AppTheme theme, inflates the subclass layout, locks
 * portrait, registers with AppManager, styles the system bars, then runs initActivity. By default,
 * initActivity calls initJkView and then initJkData.
 */
package com.lorvirio.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.jf.alarm.hammer.R

import lib.theme.core.AppTheme
import lib.util.core.AppManager

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the window and to the inflated
        // views.
        setTheme(AppTheme.getThemeId())
        super.onCreate(savedInstanceState)
        setContentView(setJkLayoutId())

        // Any exception here is swallowed, and the activity keeps its current orientation.
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }

        AppManager.getInstance().register(this)

        initImmersionBar()

        initActivity(savedInstanceState)
    }
    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().unregister(this)
    }

    /**
     * Gives dark status-bar icons and a white navigation bar, and subclasses may override it.
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }
    /**
     * Overrides must call super to keep the view-then-data order.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initJkView(savedInstanceState)
        initJkData()
    }
    abstract fun setJkLayoutId(): Int
    abstract fun initJkView(savedInstanceState: Bundle?)
    abstract fun initJkData()
}
