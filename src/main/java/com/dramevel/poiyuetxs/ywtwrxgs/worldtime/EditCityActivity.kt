/*
 * Adds a world-clock city: initJkData loads every city from ZoneDirectory, sorts it by pinyin and
 * gives that same list to CityPickAdapter. A tap stores the city at that position through
 * CityStore, sets RESULT_OK and finishes; the back icon finishes without a result.
 */
package com.dramevel.poiyuetxs.ywtwrxgs.worldtime

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dramevel.poiyuetxs.data.CityStore
import com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa.CityItem
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.data.ZoneDirectory
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseActivity
import common.util.core.TopBarHelper

/**
 * Adds a city to the world clock: the directory sorted by pinyin, a tap stores the city and
 * finishes with RESULT_OK.
 */
class EditCityActivity : BaseActivity() {
    private val adapter = CityPickAdapter()
    private var cities: List<CityItem> = emptyList()

    override fun setJkLayoutId(): Int = R.layout.activity_edit_city

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "添加城市"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val rcvCity = findViewById<RecyclerView>(R.id.rcv_city)
        rcvCity.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvCity.adapter = adapter
        // position indexes cities, the list handed to the adapter, so both must keep the same
        // order.
        adapter.жжぽぽゑムゑム { _, _, position ->
            CityStore.insertCity(cities[position])
            // Lets a caller that started this for a result tell that a city was added.
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun initJkData() {
        // ZoneDirectory keeps its own order; the pinyin field is there for this sort.
        cities = ZoneDirectory.getAllCities().sortedBy { it.pinyin }
        adapter.ゑжжжムム(cities)
    }
}

/**
 * Each row shows the city's nickname and its zone id.
 */
private class CityPickAdapter : BaseQuickAdapter<CityItem, BaseViewHolder>(R.layout.item_city) {
    override fun convert(holder: BaseViewHolder, item: CityItem) {
        holder.setText(R.id.tv_city_name, item.nickName)
        holder.setText(R.id.tv_city_zone, item.zoneName)
    }
}
