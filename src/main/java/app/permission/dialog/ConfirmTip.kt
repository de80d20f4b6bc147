/*
 * Two confirmation dialogs share bindTip, which fills one layout's title, content and confirm
 * texts and wires its two buttons. Cancel only dismisses the dialog. Confirm dismisses it and then
 * calls the current callback.
 */
package app.permission.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.jf.alarm.hammer.R

/** Account-cancel confirmation: type 0 the first step, type 1 the final one. */
class CancelAccountDialog(activity: Activity, val type: Int) : Dialog(activity, R.style.black_dialog) {
    interface Callback { fun onConfirm() }

    private var callback: Callback? = null

    /**
     * bindTip runs here, before any callback is set. This still works because the lambda reads
     * callback only when confirm is clicked.
     */
    init {
        // Any type other than 0, not only 1, shows the final-step texts.
        if (type == 0) bindTip(this, "注销账号", "注销后登录信息、闹钟和计时数据将被清除且无法恢复", "继续注销") { callback?.onConfirm() }
        else bindTip(this, "确认注销", "确定要注销账号吗？此操作不可撤销", "确认注销") { callback?.onConfirm() }
    }

    /**
     * The callback can be replaced or cleared with null at any time. A null callback makes confirm
     * only dismiss the dialog.
     */
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}

/** Consent-revoke confirmation. */
class RevokeConsentDialog(activity: Activity) : Dialog(activity, R.style.black_dialog) {
    interface Callback { fun onConfirm() }

    private var callback: Callback? = null

    init {
        bindTip(this, "撤回授权", "撤回后将清除本地数据并退出应用，下次启动需重新同意隐私政策", "确认撤回") { callback?.onConfirm() }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}

/**
 * The layout must contain all four TextView ids, because each lookup here is used without a null
 * check.
 */
private fun bindTip(dialog: Dialog, title: String, content: String, confirm: String, onConfirm: () -> Unit) {
    dialog.setContentView(R.layout.dialog_confirm_tip)
    dialog.findViewById<TextView>(R.id.tv_tip_title).text = title
    dialog.findViewById<TextView>(R.id.tv_tip_content).text = content
    dialog.findViewById<TextView>(R.id.tv_tip_confirm).text = confirm
    dialog.findViewById<TextView>(R.id.tv_tip_cancel).setOnClickListener { dialog.dismiss() }
    dialog.findViewById<TextView>(R.id.tv_tip_confirm).setOnClickListener {
        // The dialog is dismissed before onConfirm runs, so the callback can open the next dialog,
        // such as type 1 after type 0, without this one still showing.
        dialog.dismiss()
        onConfirm()
    }
}
