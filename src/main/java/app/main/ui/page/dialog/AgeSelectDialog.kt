/*
 * Shows a wheel of age strings inside the shared dialog frame and reports the chosen age as an
 * Int. BaseDialog.onCreate inflates the layout and then calls initView, which fills the wheel from
 * items, stores each selected item into age, and wires the buttons. Confirming hands age to the
 * listener and then dismisses. Because initView reads items at creation time, items and listener
 * should be set before the dialog is shown.
 */
package app.main.ui.page.dialog

import android.content.Context
import android.widget.TextView

import com.jf.alarm.hammer.R
import com.app.main.view.wheel.WheelView

import app.permission.ui.dialog.BaseDialog

class AgeSelectDialog(context: Context) : BaseDialog(context) {

    /**
     * Every entry must parse as an Int, because the selection listener calls toInt.
     */
    var items = listOf("5","70")
    /**
     * Reported unchanged if the user confirms without scrolling the wheel.
     */
    private var age: Int = 5
    /**
     * This is read when confirm is clicked, so it can be set any time before then.
     */
    var listener: OnAgeSureListener?=null

    override fun getLayoutId(): Int {
        return R.layout.dialog_age_select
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


    /**
     * Looks the wheel up in the inflated layout, so this fails if it is called before the dialog
     * has been created. It sets the wheel position only and does not write age itself.
     */
    fun selectAge(age:Int){
        findViewById<WheelView>(R.id.scroll_age_select_age).setSelection(age)

    }
    override fun initView() {

        // The wheel is looked up again for each call. Each lookup returns the same view from the
        // layout.
        findViewById<WheelView>(R.id.scroll_age_select_age).setItems(items)
        findViewById<WheelView>(R.id.scroll_age_select_age).setOnWheelViewListener( object : WheelView.OnWheelListener{
            override fun onItemSelected(position: Int, item: String) {

                // Throws NumberFormatException if an item is not a plain integer.
                age = item.toInt()
            }

        })
        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener {
           // With no listener set, confirming only dismisses.
           listener?.sure(age)
            dismiss()
        }
        // Cancel never calls the listener.
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener { dismiss() }
    }

    interface OnAgeSureListener{
        fun sure(age:Int)
    }
}
