/*
 * Tools tab: pads its top bar through TopBarHelper and opens HeightCalcActivity when the
 * height-calculation row is tapped; it loads no data.
 */
package com.app.tools.ui

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseFragment
import common.util.core.TopBarHelper

/**
 * 工具页：身高体重计算入口。
 */
class ThirdTabFragment : BaseFragment() {

    override fun setJkLayoutResId(): Int = R.layout.fragment_tools

    override fun initJkView() {
        // requireView() throws if the view does not exist yet, so this must run after inflation.
        TopBarHelper.applyTopPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_tools_top))
        requireView().findViewById<LinearLayout>(R.id.ll_height_calc).setOnClickListener {
            startActivity(Intent(requireActivity(), HeightCalcActivity::class.java))
        }
    }

    override fun initJkData() {}
}
