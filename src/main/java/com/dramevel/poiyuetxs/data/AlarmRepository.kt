/*
 * Stores alarms as one Gson JSON string under the key "ddnz_alarm" through SpHelper, with the
 * highest alarm id and the last used alarm under their own keys. Every read of alarmList decodes
 * the stored string again, so each caller gets fresh objects. Each changing method reads that
 * list, edits it by matching id and writes the whole list back through setAlarmList, so edits to
 * an alarm from a getter are stored only when passed to insertAlarm or updateAlarm.
 */
package com.dramevel.poiyuetxs.data

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import common.util.core.SpHelper

object AlarmRepository {

    @JvmStatic
    val alarmList : ArrayList<Alarm> get(){
        val listStr = SpHelper.getString("ddnz_alarm")
        // A missing or empty stored string gives a new empty list without calling Gson.
        return if(TextUtils.isEmpty(listStr)){
            arrayListOf<Alarm>()
        }else{
            val type = object : TypeToken<List<Alarm>>() {}.type
            Gson().fromJson(listStr, type)
        }
    }

    private fun setAlarmList(temp : List<Alarm>){
        if(temp.isEmpty()){
            // An empty list is saved as an empty string, which the getter turns back into an empty
            // list.
            SpHelper.putString("ddnz_alarm","")
        }else{
            val listStr = Gson().toJson(temp)
            SpHelper.putString("ddnz_alarm",listStr)
        }
    }

    /**
     * Searches a freshly decoded list, so the result is a detached copy; null when no id matches.
     */
    fun getAlarmWithId(id :Int): Alarm?{
        alarmList.forEach {
            if(it.id == id){
               return it
            }
        }
        return null
    }

    fun insertAlarm(insertItem: Alarm){
        val temp = alarmList
        val iterator = temp.iterator()
        // Every entry with the same id is removed before appending, so inserting an existing id
        // replaces it and moves it to the end.
        while (iterator.hasNext()) {
            val more = iterator.next()
            if (more.id == insertItem.id) {
                iterator.remove()
            }
        }
        temp.add(insertItem)
        setAlarmList(temp)
    }

    fun updateAlarm(updateItem: Alarm){
        val temp = alarmList
        // Only the listed fields are copied; if no stored id matches, the list is written back
        // unchanged.
        temp.forEach {
            if (it.id == updateItem.id) {
                it.timeInMinutes = updateItem.timeInMinutes
                it.label = updateItem.label
                it.isEnabled = updateItem.isEnabled
                it.days = updateItem.days
                it.soundUri = updateItem.soundUri
                it.soundTitle = updateItem.soundTitle
                it.delayTimeInMinutes = updateItem.delayTimeInMinutes
                it.volume = updateItem.volume
            }
        }
        setAlarmList(temp)
    }

    fun deleteAlarm(deleteItem: Alarm){
        val temps = alarmList
        val iterator = temps.iterator()
        while (iterator.hasNext()) {
            val more = iterator.next()
            if (more.id == deleteItem.id) {
                iterator.remove()
            }
        }
        setAlarmList(temps)
    }

    fun clearAlarm(){
        val list = alarmList
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val more = iterator.next()
            // Drops alarms whose days value is zero or below.
            if (more.days <= 0) {
                iterator.remove()
            }
        }
        setAlarmList(list)
    }

    @JvmName("alarmListCopy")
    fun getAlarmList(): ArrayList<Alarm> = alarmList

    /**
     * A missing or non-numeric stored value reads as 0.
     */
    fun getAlarmId(): Int = SpHelper.getString("ddnz_alarm_id").toIntOrNull() ?: 0

    // Keeps the highest id handed out, so editing an old alarm never lowers it.
    fun setAlarmId(id: Int) {
        // For example, with "5" stored, setAlarmId(3) writes nothing and setAlarmId(7) writes "7".
        if (id > getAlarmId()) SpHelper.putString("ddnz_alarm_id", id.toString())
    }

    /**
     * Any exception while parsing the stored JSON yields null.
     */
    fun getAlarmLastConfig(): Alarm? = try {
        Gson().fromJson(SpHelper.getString("ddnz_alarm_last_config"), Alarm::class.java)
    } catch (e: Exception) {
        null
    }

    fun setAlarmLastConfig(item: Alarm) = SpHelper.putString("ddnz_alarm_last_config", Gson().toJson(item))

    fun getCurrentDayMinutes(): Int = AlarmScheduler.getCurrentDayMinutes()
    fun getWeekDays(): ArrayList<String> = AlarmScheduler.getWeekDays()
    fun addBit(bitMask: Int, bit: Int): Int = AlarmScheduler.addBit(bitMask, bit)
    fun removeBit(bitMask: Int, bit: Int): Int = AlarmScheduler.removeBit(bitMask, bit)
}
