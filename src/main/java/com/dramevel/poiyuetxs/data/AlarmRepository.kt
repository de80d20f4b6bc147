package com.dramevel.poiyuetxs.data

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.data.model.bean.entity.common.item.AlarmItem
import app.storage.prefs.SpHelper

/**
 * All alarms are stored as one JSON array under the "ddnz_alarm" preference. Every write replaces
 * the whole array.
 */
object AlarmRepository {

    @JvmStatic
    val alarmList : ArrayList<AlarmItem> get(){
        val listStr = SpHelper.getString("ddnz_alarm")
        return if(TextUtils.isEmpty(listStr)){
            arrayListOf<AlarmItem>()
        }else{
            val type = object : TypeToken<List<AlarmItem>>() {}.type
            Gson().fromJson(listStr, type)
        }
    }

    private fun setAlarmList(temp : List<AlarmItem>){
        if(temp.isEmpty()){
            // An empty string is stored for no alarms, and the getter reads it back as an empty
            // list.
            SpHelper.putString("ddnz_alarm","")
        }else{
            val listStr = Gson().toJson(temp)
            SpHelper.putString("ddnz_alarm",listStr)
        }
    }

    fun getAlarmWithId(id :Int): AlarmItem?{
        alarmList.forEach {
            if(it.getId() == id){
               return it
            }
        }
        return null
    }

    /**
     * Any stored alarm with the same id is dropped and the new one is appended. Ids stay unique,
     * but the alarm moves to the end.
     */
    fun insertAlarm(insertItem: AlarmItem){
        val temp = alarmList
        val iterator = temp.iterator()
        while (iterator.hasNext()) {
            val more = iterator.next()
            if (more.getId() == insertItem.getId()) {
                iterator.remove()
            }
        }
        temp.add(insertItem)
        setAlarmList(temp)
    }

    /**
     * Only these fields are copied, so the id keeps its stored value. If no id matches, the list
     * is written back unchanged.
     */
    fun updateAlarm(updateItem: AlarmItem){
        val temp = alarmList
        temp.forEach {
            if (it.getId() == updateItem.getId()) {
                it.setTime(updateItem.getTime())
                it.setLabel(updateItem.getLabel())
                it.setRepeat(updateItem.isRepeat())
                it.setWeekDays(updateItem.getWeekDays())
                it.setRingtone(updateItem.getRingtone())
                it.setVibrate(updateItem.getVibrate())
                it.setSnooze(updateItem.getSnooze())
                it.setVolume(updateItem.getVolume())
            }
        }
        setAlarmList(temp)
    }

    fun deleteAlarmList(deleteItem: AlarmItem){
        val temps = alarmList
        val iterator = temps.iterator()
        while (iterator.hasNext()) {
            val more = iterator.next()
            if (more.getId() == deleteItem.getId()) {
                iterator.remove()
            }
        }
        setAlarmList(temps)
    }

    /**
     * Removes one-shot alarms and keeps only repeating ones.
     */
    fun clearAlarm(){
        val list = alarmList
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val more = iterator.next()
            if(!more.isRepeat()){
                iterator.remove()
            }
        }
        setAlarmList(list)
    }

}
