/*
 * Shows a centered loading dialog sized to its content, which the user cannot dismiss by tapping
 * outside or pressing back, so only code can close it.
 */
package app.main.ui.page.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.jf.alarm.hammer.R

/**
 * A null context throws a NullPointerException at construction because of the non-null assertion.
 */
class LoadingDialog(activity: Context?) : Dialog(activity!!, R.style.LoadingDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_loading_dialog)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val p = window!!.attributes
        p.gravity = Gravity.CENTER
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initWindow()
    }

    fun initWindow() {


    }
}
