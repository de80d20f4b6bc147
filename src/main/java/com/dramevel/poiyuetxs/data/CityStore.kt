/*
 * Keeps the saved cities as one Gson JSON array in shared preferences under the key "ddnz_city".
 * Every change reads the whole list, edits it in memory and writes it all back. An empty list is
 * stored as an empty string, which reads back as a new empty list. insertCity first drops entries
 * with the same id, so ids stay unique and an updated city moves to the end.
 */
package com.dramevel.poiyuetxs.data

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa.CityItem
import common.util.core.SpHelper

object CityStore {

    @JvmStatic
    fun getCityList(): MutableList<CityItem> {
        val json = SpHelper.getString("ddnz_city")
        return if (TextUtils.isEmpty(json)) {
            arrayListOf()
        } else {
            // The TypeToken carries the generic element type, so Gson builds CityItem objects
            // rather than maps.
            val type = object : TypeToken<List<CityItem?>?>() {}.type
            Gson().fromJson(json, type)
        }
    }

    private fun setCityList(data: List<CityItem>) {
        if (data.isEmpty()) {
            SpHelper.putString("ddnz_city", "")
        } else {
            val json = Gson().toJson(data)
            SpHelper.putString("ddnz_city", json)
        }
    }

    fun clearCity() {
        SpHelper.putString("ddnz_city", "")
    }

    fun deleteCity(item: CityItem) {
        val list = getCityList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val i = iterator.next()
            if (i.id == item.id) {
                iterator.remove()
            }
        }
        setCityList(list)
    }

    fun insertCity(item: CityItem) {
        val list = getCityList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val city = iterator.next()
            if (city.id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        setCityList(list)
    }
}
