/*
 * A progress dialog for saving. When the view is built, AppModule places its content into the
 * fl_container frame, and the bt_cancle button only dismisses the dialog.
 */
package app.main.ui.page.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.jf.alarm.hammer.R

import app.permission.ui.dialog.BaseDialog

import lib.module.core.AppModule

class SaveProgressDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_save_progress
    }

    override fun getAdapter(): Void? {
        return null
    }

    override fun getViewModel(): Void? {
        return null
    }

    /**
     * This is the same 0.8 as the BaseDialog default, so the dialog is 80% of the screen width. A
     * 1080 px screen gives 864 px.
     */
    override fun getWidthRatio(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Needs an Activity context. Any other context, or null, fails this cast.
        AppModule.showDialog(mContext as Activity, findViewById<FrameLayout>(R.id.fl_container), 1,null)
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            // Dismissing leaves the content placed by AppModule alone; this handler only closes
            // the dialog.
            dismiss()
        }
    }
}
