/*
 * Shows a help screen with a top bar (a back arrow and a feedback button) and a list of labelled
 * rows, one per phone brand or phone-manager app. initJkView does all the setup: top bar styling,
 * the title and right-hand icon, then the click handlers. initJkData is empty. Each of the eight
 * rows hands its label string to HelpNotesDetailActivity.launch. That call stores the label in a
 * shared companion field before starting the detail screen, so the label must match a case in that
 * screen's when block exactly, or no guide image appears.
 */
package com.lorvirio.app.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import common.util.core.TopBarHelper
import common.util.core.ViewClickBinder
import com.lorvirio.ui.base.BaseActivity
import com.jf.alarm.hammer.R
import uikit.core.ext.internals.ActivityLauncher
import uikit.core.ext.setImage

class HelpNotesActivity : BaseActivity() {
    override fun setJkLayoutId(): Int {
        return R.layout.activity_help_notes
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        // The detail screen looks up the same rl_top, tv_title, tv_right_title and iv_back ids, so
        // both layouts must define them; a missing id yields null here and the calls below fail.
        TopBarHelper.initTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        TopBarHelper.setLightStatusBar(this, true)

        //view参数
        findViewById<TextView>(R.id.tv_title).text = "帮助须知"
        // tv_right_title is a TextView but is given an icon through setImage, and tapping it opens
        // the feedback screen.
        setImage(findViewById<TextView>(R.id.tv_right_title), R.mipmap.ic_help_feedback)

        //监听
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(this, it) }
        findViewById<TextView>(R.id.tv_right_title).setOnClickListener { onRightTitleClick(this, it) }

        // Each label string here is used twice: it appears in the detail title and it is the key
        // for the image lookup. Renaming a label therefore needs the matching case changed in
        // HelpNotesDetailActivity.initJkData.
        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_vivo),
            object : ViewClickBinder.ClickListener {
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "vivo")
                }
            })

        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_oppo),
            object :ViewClickBinder.ClickListener{
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "oppo")
                }
            })
        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_xiaomi),
            object :ViewClickBinder.ClickListener{
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "小米")
                }
            })
        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_huawei),
            object :ViewClickBinder.ClickListener{
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "华为")
                }
            })
        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_360),
            object : ViewClickBinder.ClickListener {
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "360手机卫士")
                }
            })
        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_baidu),
            object : ViewClickBinder.ClickListener {
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "百度手机卫士")
                }
            })
        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_liebao),
            object : ViewClickBinder.ClickListener{
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "猎豹清理大师")
                }
            })
        ViewClickBinder.bind(findViewById<TextView>(R.id.help_notes_tencent),
            object : ViewClickBinder.ClickListener {
                override fun onEventClick() {
                    HelpNotesDetailActivity.launch(this@HelpNotesActivity, "腾讯手机管家")
                }
            })
    }

    override fun initJkData() {
    }

    companion object {
        /**
         * These handlers are static companion functions that take the activity explicitly. The
         * view argument is not used.
         */
        @JvmStatic
        fun onRightTitleClick(activity: HelpNotesActivity, view: View) {
            // Starts FeedbackActivity with no extras, as given by the empty array.
            ActivityLauncher.startActivity(activity, FeedbackActivity::class.java, emptyArray())
        }

        @JvmStatic
        fun onBackClick(activity: HelpNotesActivity, view: View) {
            // Only finishes this screen, which returns to whatever started it.
            activity.finish()
        }
    }
}
