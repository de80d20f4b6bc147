/*
 * Shows the guide image for one brand label picked on the help list. The label does not travel in
 * the Intent. It sits in the companion field helpBrand, which launch sets just before starting the
 * activity. initJkView builds the title from that field and initJkData maps it to a mipmap.
 * Because the field is process-wide static state, the most recent launch call decides what every
 * instance shows.
 */
package com.lorvirio.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import common.util.core.TopBarHelper
import com.lorvirio.ui.base.BaseActivity
import com.jf.alarm.hammer.R
import uikit.core.ext.internals.ActivityLauncher
import uikit.core.ext.setImage

class HelpNotesDetailActivity : BaseActivity() {
    override fun setJkLayoutId(): Int {
        return R.layout.activity_help_notes_detail
    }
    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.initTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        TopBarHelper.setLightStatusBar(this, true)
        // The title is the fixed prefix, a dash, then the label. If helpBrand is still "", only
        // the prefix and dash appear.
        findViewById<TextView>(R.id.tv_title).text = "帮助须知-" + helpBrand
        setImage(findViewById<TextView>(R.id.tv_right_title), R.mipmap.ic_help_feedback)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { view: View? ->
            onBackClick(
                this,
                view
            )
        })
        findViewById<TextView>(R.id.tv_right_title).setOnClickListener { view: View? ->
            onRightTitleClick(
                this,
                view
            )
        }
        // The in-page back button and the top-bar back arrow both just finish this activity, so
        // neither does anything different from the other.
        findViewById<TextView>(R.id.help_notes_details_back).setOnClickListener({ view: View? ->
            onDetailBackClick(
                this,
                view
            )
        })

    }

    override fun initJkData() {
        // Picks the guide image for the brand chosen on the previous screen
        when (helpBrand) {
            "vivo" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_vivo)
            "oppo" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_oppo)
            "小米" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_xiaomi)
            "华为" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_huawei)
            "360手机卫士" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_360)
            "百度手机卫士" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_baidu)
            "猎豹清理大师" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_liebao)
            "腾讯手机管家" -> setImage(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_guide_tencent)
            else -> {}
        }
    }

    companion object {
        /**
         * Because this lives in the companion object, it is shared by all instances and kept in
         * neither the Intent nor saved instance state. A screen recreated in a fresh process reads
         * the default "".
         */
        var helpBrand: String = ""

        @JvmStatic
        fun onRightTitleClick(activity: HelpNotesDetailActivity, view: View?) {
            ActivityLauncher.startActivity(activity, FeedbackActivity::class.java, emptyArray())
        }

        @JvmStatic
        fun onBackClick(activity: HelpNotesDetailActivity, view: View?) {
            activity.finish()
        }

        @JvmStatic
        fun onDetailBackClick(activity: HelpNotesDetailActivity, view: View?) {
            activity.finish()
        }

        // Remembers the chosen brand, then opens the detail screen
        fun launch(activity: Activity, brand: String) {
            // This must be set before startActivity so that the new instance finds the label when
            // it runs its setup.
            helpBrand = brand
            activity.startActivity(Intent(activity, HelpNotesDetailActivity::class.java))
        }
    }
}
