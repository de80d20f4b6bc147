/*
 * Shows a static about screen: the back icon closes the activity, and the data step binds the top
 * bar, sets the status-bar mode, fills the title and shows the app's version name prefixed with
 * "V".
 */
package com.lorvirio.app.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity

import common.util.core.AppVersion
import common.util.core.TopBarHelper

class AboutActivity: BaseActivity() {

    override fun initJkView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
    override fun setJkLayoutId(): Int {
        return R.layout.activity_about
    }
    override fun initJkData() {
        TopBarHelper.bind(this, findViewById<RelativeLayout>(R.id.rl_top))
        TopBarHelper.setStatusBarMode(this, false)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // For example, a version name of 1.2.0 displays as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppVersion.versionName()}"

    }
}
