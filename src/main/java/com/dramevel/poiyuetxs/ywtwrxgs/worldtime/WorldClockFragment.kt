/*
 * Shows a list of world clocks headed by the device's default time zone, followed by the cities
 * from CityStore. Each resume rebuilds the list, wires the add-city button and item taps, and
 * starts a one-second Handler loop that onPause clears. The loop advances a seconds counter and
 * refreshes the adapter each time the counter crosses a whole minute.
 */
package com.dramevel.poiyuetxs.ywtwrxgs.worldtime

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsalin.iueyes.ZoneTimeAdapter
import com.jf.alarm.hammer.R
import com.dramevel.poiyuetxs.data.CityStore
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.lorvirio.ui.base.BaseFragment
import com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa.CityItem
import com.umeng.analytics.MobclickAgent
import java.util.TimeZone

class WorldClockFragment : BaseFragment() {
    var adapter: ZoneTimeAdapter? = null
    override fun setJkLayoutResId(): Int {
        return R.layout.activity_worldtime
    }

    /**
     * Builds a new list with the given item at index 0 and every stored city after it, so three
     * stored cities give four entries.
     */
    private fun insertItem(item: CityItem): List<CityItem>{
        val t = CityStore.getCityList()

        val list = ArrayList<CityItem>()
        list.add(item)

        for (cityItem: CityItem in t){
            list.add(cityItem)
        }

        return list
    }
    /**
     * Runs on every resume, so the counter is re-seeded from TimeFormatter and the list is rebuilt
     * from CityStore each time.
     */
    private fun setupDateTime(){
        passedSeconds = TimeFormatter.getPassedSeconds()
        updateCurrentTime()
        val bt_add = requireView().findViewById<TextView>(R.id.bt_add_city)
        bt_add.setOnClickListener {
            val intent = Intent(activity!!, EditCityActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_EDIT_CITY)
        }

        val zoneTimeName = TimeZone.getDefault().id
        // Because insertItem puts this entry first, position 0 is always the device's own zone,
        // with id 0.
        val list = insertItem(CityItem(0, zoneTimeName, "当前时间", ""))
        adapter?.ゑжжжムム(list)
        // Taps index into this same list, so position 0 opens WorldTimeActivity for the local
        // zone; activity!! throws if the fragment is detached.
        adapter?.жжぽぽゑムゑム { _, _, position ->
            WorldTimeActivity.actionStart(activity!!, REQUEST_CODE_EDIT_CITY, list[position])
        }
    }

    var passedSeconds = 0
    val ONE_SECOND = 1000L
    val updateHandler = Handler()

    /**
     * 把重复执行的任务写进runnable
     */

    private fun updateCurrentTime() {

        val hourOfDay = passedSeconds / 3600 % 24
        val minOfDay = passedSeconds / 60 % 60
        val secondOfDay = passedSeconds % 60

        // Redraws only at whole-minute values: 3600 gives 0 and refreshes, 3601 gives 1 and does
        // not; the runnable below then reposts itself every ONE_SECOND.
        if (secondOfDay == 0){
            adapter?.notifyDataSetChanged()
        }

        /**
         * 指定延迟多少毫秒后去执行Runnable中的run方法
         */
        updateHandler.postDelayed(Runnable {
            /**
             * 变量自加1
             */
            passedSeconds++
            /**
             * 然后调用自己（核心代码）
             */
            updateCurrentTime()
        }, ONE_SECOND)
    }

    override fun initJkData() {

    }

    override fun initJkView() {
        MobclickAgent.onEvent(context, "World_Time")
        requireView().findViewById<RecyclerView>(R.id.rcv_zone_time).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        adapter = ZoneTimeAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_zone_time).adapter = adapter
    }

    /**
     * 添加城市活动返回时，刷新列表
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_EDIT_CITY -> {
                // A cancelled result leaves the list as it is.
                if (resultCode != Activity.RESULT_OK) return
                adapter?.notifyDataSetChanged()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Drops the pending tick; otherwise each resume would start another chain and the counter
        // would advance several times a second.
        updateHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        setupDateTime()
    }
    /**
     * Used both for EditCityActivity and in the WorldTimeActivity.actionStart call.
     */
    val REQUEST_CODE_EDIT_CITY = 100
}
