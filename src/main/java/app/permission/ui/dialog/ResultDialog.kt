/*
 * Shows a success or failure result for a settings change, depending on resultCode, with a single
 * confirm button. The dialog cannot be cancelled by back presses or outside taps, so the confirm
 * button is the user's way to close it. A click notifies the optional callback and then dismisses.
 */
package app.permission.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jf.alarm.hammer.R

class ResultDialog(
    activity: Activity,
    val resultCode: Int = 0,
    ) : Dialog(activity, R.style.black_dialog), View.OnClickListener {
    /**
     * Public, so callers assign it directly; when it is null, confirming only dismisses.
     */
    var callback:Callback?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_dialog_result_two)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViews()
    }

    private fun initViews() {
        val ivResultIcon =findViewById<ImageView>(R.id.ivResultIcon)
        val tvResultContent =findViewById<TextView>(R.id.tvResultContent2)

        findViewById<TextView>(R.id.tvResultConfirm2).setOnClickListener(this)


        // Only 0 counts as success. Any other code, such as 1 or -1, shows the failure icon and a
        // message that the permission was not granted.
        if(resultCode == 0){
            ivResultIcon.setImageResource(R.mipmap.ic_result_success)
            tvResultContent.text ="设置成功"
        }else{
            ivResultIcon.setImageResource(R.mipmap.ic_result_failed)
            tvResultContent.text = "未开通相应权限，设置失败"
        }

    }

    /**
     * The id is not checked because the confirm view is the only one given this listener.
     */
    override fun onClick(v: View?) {
        callback?.onClick()
        dismiss()
    }
    interface Callback{
        fun onClick()
    }

}
