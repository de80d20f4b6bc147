package com.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TextView
import com.jf.alarm.hammer.R

// Hour and minute pickers; answers minutes of the day.
class TimePickerDialog(activity: Activity, private val minutes: Int) : Dialog(activity, R.style.black_dialog) {

    fun interface Callback {
        fun sure(minute: Int)
    }

    private var cb: Callback? = null

    fun callback(cb: Callback) {
        this.cb = cb
    }

    fun setCallback(cb: Callback) = callback(cb)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_time_picker)
        val hour = findViewById<NumberPicker>(R.id.np_hour)
        val minute = findViewById<NumberPicker>(R.id.np_minute)
        hour.minValue = 0
        hour.maxValue = 23
        hour.value = minutes / 60 % 24
        minute.minValue = 0
        minute.maxValue = 59
        minute.value = minutes % 60
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            cb?.sure(hour.value * 60 + minute.value)
            dismiss()
        }
    }
}
