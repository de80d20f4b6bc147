/*
 * Lets the user pick one of two earphone options held in AlarmScheduler.earphone, and closes as
 * soon as a new choice is made. initViews copies the stored value into selectedOption and sets the
 * two icons to match. onClick compares the tapped button with selectedOption, sets the icons
 * again, writes the new value back to AlarmScheduler and dismisses. Because selectedOption mirrors
 * the stored value, tapping the option that is already active does nothing.
 */
package app.permission.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.jf.alarm.hammer.R

class EarphoneDialog(activity: Activity) : Dialog(activity, R.style.black_dialog),
    View.OnClickListener {

    private var option1Icon: ImageView? = null
    private var option0Icon: ImageView? = null

    /**
     * Holds 0 or 1 to match AlarmScheduler.earphone, so onClick can detect a tap on the option
     * that is already active.
     */
    private var selectedOption = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_earphone)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initViews()
    }

    private fun initViews() {
        option1Icon = findViewById(R.id.option1Icon)
        option0Icon = findViewById(R.id.option0Icon)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn0).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn1).setOnClickListener(this)

        // Only 0 and 1 change the icons; any other stored value leaves the images set by the
        // layout.
        val storedOption = AlarmScheduler.earphone
        selectedOption = storedOption
        when (storedOption) {
            // Stored 0 shows option1Icon as selected, which is the same pairing btn0 sets in
            // onClick.
            0 -> {
                option1Icon?.setImageResource(R.mipmap.ic_icon_selected)
                option0Icon?.setImageResource(R.mipmap.ic_icon_unselected)
            }
            1 -> {
                option1Icon?.setImageResource(R.mipmap.ic_icon_unselected)
                option0Icon?.setImageResource(R.mipmap.ic_icon_selected)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> dismiss()
            R.id.btn0 -> {
                // Returns early without writing or dismissing, so the dialog stays open.
                if (selectedOption == 0) return
                option1Icon?.setImageResource(R.mipmap.ic_icon_selected)
                option0Icon?.setImageResource(R.mipmap.ic_icon_unselected)
                selectedOption = 0
                // The value is saved before dismiss, so the stored setting already matches the
                // icons when the dialog closes.
                AlarmScheduler.earphone = 0
                dismiss()
            }

            R.id.btn1 -> {
                if (selectedOption == 1) return
                option1Icon?.setImageResource(R.mipmap.ic_icon_unselected)
                option0Icon?.setImageResource(R.mipmap.ic_icon_selected)
                selectedOption = 1
                AlarmScheduler.earphone = 1
                dismiss()
            }
        }
    }
}
