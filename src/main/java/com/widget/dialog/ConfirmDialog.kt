package com.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.jf.alarm.hammer.R

// A question with cancel / confirm; only confirm calls back.
class ConfirmDialog(activity: Activity, private val message: String) : Dialog(activity, R.style.black_dialog) {

    fun interface Callback {
        fun onClick()
    }

    interface OnConfirmListener : Callback

    private var onConfirm: ((Boolean) -> Unit)? = null
    private var listener: Callback? = null

    fun callback(onConfirm: (Boolean) -> Unit) {
        this.onConfirm = onConfirm
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onConfirm?.invoke(true)
            listener?.onClick()
            dismiss()
        }
    }
}
