/*
 * Runs a height calculator screen that turns one entered height into a standard weight and five
 * body measurements. initJkView wires the buttons. The unit picker rewrites tv_height_unit, and
 * the later steps read that label back as their only record of the unit. onCalculateClick
 * validates the input, hides the keyboard and then reaches showResult through
 * AppModule.showAdThen. onResetClick clears the input, hides the result panel and restores the cm
 * default.
 */
package com.app.tools.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity

import lib.common.ui.dialog.NumberValidator
import lib.common.ui.dialog.UnitSelectDialog
import lib.module.core.AppModule
import common.util.core.ViewClickBinder
import common.util.core.TopBarHelper

class HeightCalcActivity : BaseActivity() {
    /**
     * Fills the fl_a_container frame with a banner through AppModule.loadBanner.
     */
    override fun initJkData() {
        AppModule.loadBanner(this, findViewById<FrameLayout>(R.id.fl_a_container))
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        // 绑定统一顶部栏
        TopBarHelper.bindTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        TopBarHelper.setLightStatus(this, true)
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        ViewClickBinder.setOnEventClick(findViewById<RelativeLayout>(R.id.rl_select_unit),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // 切换单位
                    AppModule.showAdThenRun(this@HeightCalcActivity) {
                        // The list order must match the when branches below: index 0 selects "cm"
                        // and index 1 selects "in".
                        val mUnitArray = arrayListOf("厘米", "英寸")
                        UnitSelectDialog(this@HeightCalcActivity, mUnitArray, "选择单位").also { mDialog ->
                            mDialog.setOnUnitSelectedListener(object : UnitSelectDialog.OnUnitSelectedListener {
                                override fun onUnitSelected(position: Int) {
                                    // Any other position leaves both labels unchanged.
                                    when (position) {
                                        0 -> {
                                            findViewById<TextView>(R.id.tv_height_unit).text = "cm"
                                            findViewById<TextView>(R.id.tv_select_unit).text = "厘米"
                                        }
                                        1 -> {
                                            findViewById<TextView>(R.id.tv_height_unit).text = "in"
                                            findViewById<TextView>(R.id.tv_select_unit).text = "英寸"
                                        }
                                    }
                                }

                            })

                            mDialog.show()
                        }
                    }
                }
            })
        // Both the calculate and reset handlers receive the clicked view but do not use it.
        findViewById<AppCompatTextView>(R.id.bt_js).setOnClickListener{
            onCalculateClick(it)
        }

        findViewById<TextView>(R.id.tv_reset).setOnClickListener{
            onResetClick(it)
        }

    }
    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCalculateClick(view: View) {
        if (findViewById<EditText>(R.id.et_height).text.toString().isEmpty()) {
            Toast.makeText(this,"条件不足！",Toast.LENGTH_SHORT).show()
            return
        }else if (!NumberValidator.isNumber(findViewById<EditText>(R.id.et_height).text.toString())){
            Toast.makeText(this,"输入的数字不合法！",Toast.LENGTH_SHORT).show()
            return
        }else if ((findViewById<EditText>(R.id.et_height).text.toString().toDouble() * (if (findViewById<TextView>(R.id.tv_height_unit).text == "in") 2.54 else 1.0)).let { it < 50 || it > 250 }){
            Toast.makeText(this,"请输入正常的身高！",Toast.LENGTH_SHORT).show()
            return
        }
        // Hides the keyboard before the result panel appears so it does not cover the panel.
        toHideSoft()
        AppModule.showAdThen(this) {
            showResult()
        }
    }

    /**
     * Uses the token of the window's decor view, so the keyboard closes whichever field holds
     * focus.
     */
    fun toHideSoft() {
        val view: View = window.peekDecorView()
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }
    /**
     * The reset runs inside AppModule.showAdThenRun. It puts the unit back to "cm", which matches
     * what showResult and the range check expect by default.
     */
    private fun onResetClick(view: View){
        AppModule.showAdThenRun(this){
            findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.GONE
            findViewById<EditText>(R.id.et_height).setText("")
            findViewById<TextView>(R.id.tv_height_unit).text = "cm"
            findViewById<TextView>(R.id.tv_select_unit).text = "厘米"
        }
    }
    /**
     * Re-parses et_height for every value. For 170 cm it gives weight (170−100)×0.9 = 63.00,
     * 62.90, 90.10, 91.80, 170×0.26+7.8 = 52.00 and 30.60.
     */
    fun showResult(){
        findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.VISIBLE
        val mUnit = findViewById<TextView>(R.id.tv_height_unit).text
        var weight=""
        var xw=""
        var yw=""
        var tw=""
        var dt=""
        var xt=""
        // If the unit label is neither "cm" nor "in", every string stays empty, and each view
        // shows only its suffix.
        if (mUnit=="cm"){
            weight = String.format("%.2f", (findViewById<EditText>(R.id.et_height).text.toString().toDouble()-100)*0.9)
            yw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*0.37)
            xw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*0.53)
            tw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*0.54)
            dt = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*0.26+7.8)
            xt = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*0.18)
        }else if (mUnit=="in"){
            // The inch branch multiplies by 2.54 first. For 70 in that is 177.8 cm, which gives a
            // weight of 70.02.
            weight = String.format("%.2f", (findViewById<EditText>(R.id.et_height).text.toString().toDouble()*2.54-100)*0.9)
            yw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*2.54*0.37)
            xw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*2.54*0.53)
            tw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*2.54*0.54)
            dt = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*2.54*0.26+7.8)
            xt = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble()*2.54*0.18)
        }
        // Lengths always carry a "cm" suffix, whichever unit was entered, because both branches
        // convert to centimetres.
        findViewById<TextView>(R.id.tv_bz_weight).text = "${weight}kg"
        findViewById<TextView>(R.id.tv_bz_yw).text = "${yw}cm"
        findViewById<TextView>(R.id.tv_bz_xw).text = "${xw}cm"
        findViewById<TextView>(R.id.tv_bz_tw).text = "${tw}cm"
        findViewById<TextView>(R.id.tv_bz_dt).text = "${dt}cm"
        findViewById<TextView>(R.id.tv_bz_xt).text = "${xt}cm"
    }

    override fun setJkLayoutId(): Int = R.layout.activity_height_calc

}
