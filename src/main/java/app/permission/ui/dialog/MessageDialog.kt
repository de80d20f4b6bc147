/*
 * Shows a fixed message with close, cancel and open controls and reports the user's choice through
 * a Callback. Back presses and outside taps cannot close it, so the user has to use one of the
 * three controls. Each control notifies the callback first and then dismisses. setConfirmCallback
 * is a shortcut for callers that only care about the open button.
 */
package app.permission.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jf.alarm.hammer.R

class MessageDialog(activity: Activity, private val message: String) : Dialog(activity, R.style.black_dialog), View.OnClickListener {

    /**
     * Stays null until setCallback is called. In that case the controls still dismiss the dialog,
     * but nobody is notified.
     */
    private var callback:Callback?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_dialog_result)
        // With both cancel paths turned off, the user can close the dialog only through onClick,
        // so the callback hears about every close the user makes.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViews()
    }

    fun setCallback(callback: Callback?){
        this.callback = callback
    }
    /**
     * Wraps the lambda in a Callback whose cancel does nothing and whose open runs onConfirm. It
     * replaces any callback set earlier.
     */
    fun setConfirmCallback(onConfirm: () -> Unit) = setCallback(object : Callback { override fun cancel() {}; override fun open() = onConfirm() })

    private fun initViews() {
        val tvMessage =findViewById<TextView>(R.id.tvResultContent)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tvOpen).setOnClickListener(this)

        tvMessage.text = message
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The close icon and the cancel text behave the same way: notify cancel, then dismiss.
            R.id.ivClose -> {
                callback?.cancel()
                dismiss()
            }
            R.id.tvCancel -> {
                callback?.cancel()
                dismiss()
            }
            R.id.tvOpen -> {
                callback?.open()
                dismiss()
            }
        }
    }
    interface Callback{
        fun cancel()
        fun open()
    }

}
