/*
 * Builds a consent dialog from dialog_agreement. The content TextView gets text with two coloured,
 * clickable spans that open the agreement pages through WebPageLauncher. The agree and disagree
 * views each dismiss the dialog and then call one callback method. Tapping a link leaves the
 * dialog showing beneath the web page.
 */
package common.ui.dialog.agreement.view.helper

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.jf.alarm.hammer.R
import com.nvyetegsa.oueetxjs.SpanBuilder
import common.page.core.web.WebPageLauncher

/** The first-run consent dialog. */
object AgreementDialog {
    /**
     * One method runs per button tap, after the dialog has closed.
     */
    interface AgreementCallback {
        fun onAgree()
        fun onReject()
    }

    fun showAgreementDialog(activity: Activity, callback: AgreementCallback) {
        val dialog = Dialog(activity, R.style.black_dialog)
        dialog.setContentView(R.layout.dialog_agreement)
        // Back presses and outside taps cannot close it, so the user has to pick one of the two
        // buttons.
        dialog.setCancelable(false)
        val link = Color.parseColor("#FF5A5A")
        SpanBuilder.create(dialog.findViewById<TextView>(R.id.tv_agreement_content))
            .append("欢迎使用！请阅读并同意")
            .append("《用户协议》").setColor(link).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The key is looked up in preferences first and otherwise names the server's
                    // protocol page, as WebPageLauncher resolves it.
                    WebPageLauncher.openAgreement(activity, "user_agreement", "用户协议")
                }
            })
            .append("和")
            .append("《隐私政策》").setColor(link).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebPageLauncher.openAgreement(activity, "privacy_agreement", "隐私政策")
                }
            })
            .append("后开始使用。")
            .build()
        dialog.findViewById<View>(R.id.tv_agree).setOnClickListener {
            // Dismissing first lets the callback finish the activity or show another window
            // without this dialog still attached.
            dialog.dismiss()
            callback.onAgree()
        }
        dialog.findViewById<View>(R.id.tv_disagree).setOnClickListener {
            dialog.dismiss()
            callback.onReject()
        }
        dialog.show()
    }
}
