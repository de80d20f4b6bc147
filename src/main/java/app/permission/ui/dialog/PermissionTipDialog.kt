/*
 * Reminds the user to grant a permission, with message text chosen by type. The settings button
 * notifies the callback and closes the dialog; the cancel button only closes it. The class plugs
 * into BaseDialog by supplying a layout id, no header or footer view, a dim amount of 0.8, and a
 * setupViews that connects the buttons and text. The click handlers live in the companion object
 * and take the dialog as a parameter, which lets them reach its private callback.
 */
package app.permission.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import lib.module.core.AppModule
import com.jf.alarm.hammer.R

/**
 * 授权提醒弹窗
 */
class PermissionTipDialog(private val context: Context, val type: Int) :
    BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.activity_permission_tip
    }

    /**
     * Because the return type is Nothing?, null is the only value this override can return.
     */
    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Stays null until setCallback is called; the settings button then only dismisses.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onSetting()
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun setupViews() {
        // context is cast to Activity, so this dialog must be constructed with an Activity
        // context, or the cast throws ClassCastException.
        AppModule.showDialog(
            context as Activity,
            findViewById(R.id.fy_perr),
            1
        )
        findViewById<TextView>(R.id.bt_setting).setOnClickListener { v: View? ->
            onSettingClick(
                this,
                v
            )
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { v: View? ->
            onCancelClick(
                this,
                v
            )
        }
        // Type 1 shows the camera permission text and type 2 the storage permission text. Any
        // other type keeps the layout's default text.
        when (type) {
            1 -> {
                findViewById<TextView?>(R.id.tv_permission_content)?.setText("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能")
            }
            2 -> {
                findViewById<TextView?>(R.id.tv_permission_content)?.setText("需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限")
            }
        }
    }

    companion object {
        /**
         * Notifies the callback before dismissing. With no callback set, the button just closes
         * the dialog.
         */
        private fun onSettingClick(dialog: PermissionTipDialog, view: View?) {
            dialog.callback?.onSetting()
            dialog.dismiss()
        }

        private fun onCancelClick(dialog: PermissionTipDialog, view: View?) {
            dialog.dismiss()
        }
    }
}
