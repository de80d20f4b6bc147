package com.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.jf.alarm.hammer.R

// Asks for a line of text (the alarm's name), prefilled with the current one.
class InputDialog(activity: Activity, private val text: String?) : Dialog(activity, R.style.black_dialog) {

    fun interface Callback {
        fun sure(text: String?)
    }

    private var cb: Callback? = null

    fun callback(cb: Callback) {
        this.cb = cb
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input)
        val input = findViewById<EditText>(R.id.et_input)
        input.setText(text)
        input.setSelection(input.text.length)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            cb?.sure(input.text.toString())
            dismiss()
        }
    }
}
