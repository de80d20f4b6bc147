/*
 * A notice shown after a successful save. Its one button ends the editing screen.
 */
package app.main.ui.page.edit

import android.app.Activity
import android.widget.TextView

import com.jf.alarm.hammer.R

import app.permission.ui.dialog.BaseDialog

/**
 * Confirming in this dialog closes the host Activity as well as the dialog.
 */
class SaveSuccessDialog(context: Activity) : BaseDialog(context) {

    /**
     * Kept as a separate field because BaseDialog exposes only a nullable Context. Holding the
     * Activity lets the confirm handler call finish without a cast.
     */
    private val activity: Activity = context

    override fun getLayoutId(): Int {
        // BaseDialog inflates this layout in onCreate, before initView looks up the button.
        return R.layout.dialog_save_success
    }

    override fun getAdapter(): Void? {
        return null
    }

    override fun getViewModel(): Void? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener {
            // Finishes the Activity before dismissing the dialog.
            activity.finish()
            dismiss()
        }
    }
}
