/*
 * Lets the user pick one of two alarm styles, held as 0 or 1 in selectedStyle and written through
 * to AlarmScheduler.style. The data step reads the current style back and sets both status icons
 * to match. Each row's click swaps the icons and stores the new value, while tapping a style
 * thumbnail only opens a PreviewDialog with that style's preview image.
 */
package com.lorvirio.app.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity
import com.dramevel.poiyuetxs.data.AlarmScheduler

import common.util.core.PreviewDialog
import common.util.core.ViewClickBinder
import common.util.core.TopBarHelper

class AlarmStyleActivity: BaseActivity() {
    /**
     * Kept equal to AlarmScheduler.style so the row handlers can skip a tap on the style that is
     * already chosen.
     */
    var selectedStyle: Int = 0 // 0:样式一 1:样式二

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.bind(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // This listener only previews the style; the style is set only by the row listeners below.
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_style_one), object : ViewClickBinder.ClickListener {
            override fun onEventClick() {
                PreviewDialog(this@AlarmStyleActivity,  R.mipmap.alarm_style_preview_one).show()
            }
        })
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_style_two), object : ViewClickBinder.ClickListener {
            override fun onEventClick() {
                PreviewDialog(this@AlarmStyleActivity,  R.mipmap.alarm_style_preview_two).show()
            }
        })
        findViewById<LinearLayout>(R.id.ll_style_one).setOnClickListener {
            // Returning early leaves the icons and the stored style as they are when style 0 is
            // already chosen.
            if (selectedStyle == 0) return@setOnClickListener
            // The chosen row gets icon_my_page_8 and the other row gets icon_my_page_7, the same
            // pairing initJkData uses.
            findViewById<ImageView>(R.id.iv_style_status_one).setImageResource(R.mipmap.icon_my_page_8)
            findViewById<ImageView>(R.id.iv_style_status_two).setImageResource(R.mipmap.icon_my_page_7)
            selectedStyle = 0
           AlarmScheduler.style = 0
        }
        findViewById<LinearLayout>(R.id.ll_style_two).setOnClickListener {
            if (selectedStyle == 1) return@setOnClickListener
            findViewById<ImageView>(R.id.iv_style_status_one).setImageResource(R.mipmap.icon_my_page_7)
            findViewById<ImageView>(R.id.iv_style_status_two).setImageResource(R.mipmap.icon_my_page_8)
            selectedStyle = 1
            AlarmScheduler.style = 1
        }

    }
    override fun setJkLayoutId(): Int {
        return R.layout.activity_alarm_style
    }

    override fun initJkData(){
        findViewById<TextView>(R.id.tv_title).text = "闹钟主题"
        // A stored value other than 0 or 1 matches neither branch, so neither status icon is set
        // here while selectedStyle still holds that value.
        selectedStyle = AlarmScheduler.style
        when(selectedStyle){
            0 ->{
                findViewById<ImageView>(R.id.iv_style_status_one).setImageResource(R.mipmap.icon_my_page_8)
                findViewById<ImageView>(R.id.iv_style_status_two).setImageResource(R.mipmap.icon_my_page_7)
            }
            1 ->{
                findViewById<ImageView>(R.id.iv_style_status_one).setImageResource(R.mipmap.icon_my_page_7)
                findViewById<ImageView>(R.id.iv_style_status_two).setImageResource(R.mipmap.icon_my_page_8)
            }
        }
    }
}
