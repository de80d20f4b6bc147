/*
 * Keeps the timers as one Gson JSON array in shared preferences under the key "ddnz_timer". Every
 * read deserialises the stored string again. Every write replaces the whole array, and an empty
 * list is stored as an empty string. insertTimer removes entries with a matching id before
 * appending, so a timer is replaced rather than duplicated and moves to the end.
 */
package com.dramevel.poiyuetxs.data

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.terejjs.TimerItem
import common.util.core.SpHelper

object TimerStore {

    @JvmStatic
    fun getTimerList(): ArrayList<TimerItem> {
        val json = SpHelper.getString("ddnz_timer")
        return if (TextUtils.isEmpty(json)) {
            arrayListOf()
        } else {
            val type = object : TypeToken<List<TimerItem?>?>() {}.type
            // The TypeToken keeps the element type, so Gson returns TimerItem objects.
            Gson().fromJson(json, type)
        }
    }

    private fun setTimerList(data: List<TimerItem>) {
        if (data.isEmpty()) {
            SpHelper.putString("ddnz_timer", "")
        } else {
            val json = Gson().toJson(data)
            SpHelper.putString("ddnz_timer", json)
        }
    }

    fun clearTimer() {
        SpHelper.putString("ddnz_timer", "")
    }

    fun deleteTimer(id: Int) {
        val list = getTimerList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == id) {
                iterator.remove()
            }
        }
        setTimerList(list)
    }

    fun getTimerWithId(id: Int): TimerItem? {
        // Parses the whole stored list on each call and returns the first timer with the id. It
        // returns null when the id is absent or nothing is stored.
        getTimerList().forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }

    fun insertTimer(item: TimerItem) {
        val list = getTimerList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val clock = iterator.next()
            if (clock.id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        setTimerList(list)
    }
}
