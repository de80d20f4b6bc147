/*
 * Shows one world-clock city with its analog dial, digital time and date, and lets the user delete
 * that city. The city is not passed in the intent. Instead, actionStart stores it in a static
 * companion field, and both initJkView and initJkData read it from there, so it must be set before
 * launch. Deleting asks for confirmation, removes the city from CityStore and returns RESULT_OK to
 * the caller. Time and date strings from TimeFormatter are split on ':' and '-' to fill the
 * labels.
 */
package com.dramevel.poiyuetxs.ywtwrxgs.worldtime

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.widget.dialog.ConfirmDialog
import common.util.core.ViewClickBinder
import common.util.core.TopBarHelper
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity
import com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa.CityItem
import com.dramevel.poiyuetxs.data.CityStore
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.teejxghd.oieue.yeghgs.TimerDialView

class WorldTimeActivity : BaseActivity() {


    companion object {
        /**
         * Exposes the field as a plain static field for Java callers.
         */
        @JvmField
        var mCityBean : CityItem? = null

        /**
         * Because the field is static, each launch replaces the city seen by any instance that is
         * already open.
         */
        fun actionStart(activity: Activity, requestCode: Int , cityBean: CityItem? = null) {
            mCityBean = cityBean
            val intent = Intent(activity, WorldTimeActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun setJkLayoutId(): Int {
        // 页面布局资源 id
        return R.layout.activity_edit_world_time
    }

    override fun initJkView(bundle: Bundle?) {
        val topBar = findViewById<RelativeLayout>(R.id.rl_top)
        TopBarHelper.attach(this, topBar)

        findViewById<TextView>(R.id.tv_title).text = "编辑世界时间"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> finish() }

        findViewById<TextView>(R.id.bt_city_list).setOnClickListener { finish() }

        // With a nullable receiver, a null city or nickname compares false here, so the delete row
        // stays visible; only the entry with exactly that nickname hides it.
        if (mCityBean?.nickName.equals("当前时间")) {
            findViewById<LinearLayout>(R.id.ll_delete_city).visibility = View.GONE
        }

        val  btnDeleteCity = findViewById<TextView>(R.id.bt_delete_city)
        ViewClickBinder.bindEventClick(btnDeleteCity, object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val confirmDialog = ConfirmDialog(this@WorldTimeActivity, "是否删除该城市时间")
                confirmDialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener{
                    override fun onClick() {
                        // Throws if no city was set before launch.
                        CityStore.deleteCity(mCityBean!!)
                        setResult(RESULT_OK)
                        this@WorldTimeActivity.finish()
                    }

                })
                confirmDialog.show()
            }
        })
    }

    override fun initJkData() {
        findViewById<TextView>(R.id.tv_name).apply {
            setText(mCityBean?.nickName)
        }
        // Throws if the city or its zoneName is null. Both parts must parse as integers; for
        // example, "09:30" passes 9 and 30 to getFloatAngle.
        val time = TimeFormatter.getZonesTime(mCityBean?.zoneName!!)
        val t = time.split(":")
        findViewById<TimerDialView>(R.id.timer).apply {
            setInitialTime(TimeFormatter.getFloatAngle(t[0].toInt(), t[1].toInt()))
        }
        // Labels get the raw text, keeping any leading zero, and only when there are exactly two
        // parts.
        if (t.size == 2) {
            findViewById<TextView>(R.id.tv_hour).text = t[0]
            findViewById<TextView>(R.id.tv_minute).text = t[1]
        }
        val date =  TimeFormatter.getFormattedDate(mCityBean?.zoneName!!)
        val dateTime =  date.split("-")
        // Any other part count leaves the date labels with their layout text.
        if (dateTime.size == 2)  {
            findViewById<TextView>(R.id.tv_date).setText(dateTime[0])
            findViewById<TextView>(R.id.tv_real_time).setText(dateTime[1])
        }
    }
}
