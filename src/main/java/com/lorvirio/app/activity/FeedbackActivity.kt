/*
 * Collects a feedback message and an 11-character phone number, lets the user pick a category code
 * from a radio group, and sends both to FeedbackViewModel as a FeedbackRequest. initJkView wires
 * all views. A jubao_type extra of 11 preselects the rb_ts category and sets a different title.
 * onSubmitClick validates the fields, builds the request and calls sendFeedback. The result comes
 * back through observeViewModel as a message string, which is shown before the screen closes. A
 * contact dialog is built on first use and reused afterwards.
 */
package com.lorvirio.app.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseVmActivity
import com.twrwcfgs.oiuetts.FeedbackRequest
import com.telsano.mxnshss.FeedbackViewModel
import common.check.core.isValidPhone
import common.util.core.ToastUtils
import common.util.core.AppVersion
import common.util.core.DeviceUtils
import android.text.TextUtils
import common.util.core.SpHelper
import common.util.core.TopBarHelper
import ext.core.core.ButtonTint
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {

    /**
     * Read once in initJkView from the "isNight" preference, defaulting to false. Changes to that
     * preference while this screen is open are not seen.
     */
    private var nightMode = false
    /**
     * Category code sent with the request. It starts at 1, which matches rb_jy. The radio listener
     * sets it to 1, 2, 3 or 99, and the jubao_type path sets it to 2.
     */
    private var feedbackType = 1
    /**
     * Created lazily by showContactDialog and kept, so later taps reuse the same Dialog object.
     */
    private var dialog: Dialog? = null

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.init(this, findViewById<ConstraintLayout>(R.id.rl_feedback_top))
        TopBarHelper.setStatusBar(this, false)
        nightMode = SpHelper.getInstance().getBoolean("isNight", false)
        if(nightMode){
            ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
        }else{
            ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
        }
        if(intent!=null) {
            // A missing extra yields 0, so only an explicit 11 enters complaint mode. Any other
            // value, such as 0 or 5, keeps the default category 1 and gets the other title.
            if (intent.getIntExtra("jubao_type", 0) == 11) {
                findViewById<TextView>(R.id.tv_title).setText("投诉举报")
                findViewById<RadioButton>(R.id.rb_ts).setChecked(true)
                feedbackType = 2
                if (getNightMode()) {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_tint))
                } else {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_tint))
                }
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_tint))
            } else {
                findViewById<TextView>(R.id.tv_title).setText("意见反馈")
            }
        }


        findViewById<ImageView>(R.id.iv_feedback_back).setOnClickListener { onBackClick(it) }

        val etIdea = findViewById<EditText>(R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The watcher checks the whole field's length rather than the changed span. The toast
            // therefore repeats on every edit while the text holds 200 or more characters,
            // including deletions that leave at least 200. It only warns and does not shorten the
            // text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).getText().length >= 200) {
                    ToastUtils.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        val etPhone = findViewById<EditText>(R.id.et_phone)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // This listener is attached after rb_ts was checked above, so that preselection does not
        // call onFeedbackTypeChanged; that branch sets rb_ts's code itself.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onSubmitClick(it) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { onContactClick(it) }
    }


    /**
     * Maps the checked button id to the category code and re-tints the four buttons. The group
     * argument is not read. An id outside the four cases leaves feedbackType unchanged.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_gz -> {
                feedbackType = 3
                if (nightMode) {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_tint))
                } else {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_tint))
                }
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_tint))

            }

            R.id.rb_jy -> {
                feedbackType = 1
                if (nightMode) {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
                } else {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
                }
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_tint))

            }

            R.id.rb_ts -> {
                feedbackType = 2
                if (nightMode) {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_tint))
                } else {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_tint))
                }
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_tint))

            }

            R.id.rb_qt -> {
                // The last category uses 99 rather than the next number in sequence, so the
                // server-side codes are 1, 2, 3 and 99.
                feedbackType = 99
                if (nightMode) {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_tint))
                } else {
                    ButtonTint.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_tint))
                }
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_tint))
                ButtonTint.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_tint))

            }
        }

    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onSubmitClick(view: View?) {
        // The length test uses the raw, untrimmed text, so a surrounding space counts toward the
        // 11. Because of the short-circuit ||, a 10-character entry fails here without
        // isValidPhone being called.
        if (findViewById<EditText>(R.id.et_phone).getText().toString().length != 11||!isValidPhone(findViewById<EditText>(R.id.et_phone).getText().toString())) {
            ToastUtils.show("请输入正确的手机号码")
            return
        }

        val content = findViewById<EditText>(R.id.et_idea).getText().toString()
        // trim { it <= ' ' } strips spaces and control characters from both ends. Content made
        // only of whitespace, such as "  \n", becomes empty and is rejected with the empty-field
        // toast.
        if (TextUtils.isEmpty(content.trim { it <= ' ' }) || TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' })
            ||findViewById<EditText>(R.id.et_phone).getText().toString().length!=11) {
            ToastUtils.show("反馈内容或者联系人不能为空")
            return
        }

        // Content and contact are trimmed the same way as in the checks above, so the request
        // never carries leading or trailing whitespace that validation ignored.
        val feedback = FeedbackRequest()
        feedback.appSource = "cznz"
        feedback.appVersion = AppVersion.versionName();
        feedback.deviceId = DeviceUtils.getDeviceId()
        feedback.content = findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }
        feedback.contactInformation = findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' }
        feedback.setFeedbackType(feedbackType)
        // Nothing here waits for the reply. The activity stays open until the feedback LiveData
        // emits and handleSubmitResult runs.
        viewModel.sendFeedback(feedback)
    }

    private fun onContactClick(view: View?) {
        showContactDialog()
    }


    override fun observeViewModel() {
        // Each emission is passed straight to handleSubmitResult, which closes the activity.
        viewModel.feedback.observe(this, { msg -> handleSubmitResult(msg) })
    }

    /**
     * Shows whatever message the view model supplies and then finishes. Every emitted result,
     * whatever its text, ends this screen.
     */
    private fun handleSubmitResult(msg: String) {
        ToastUtils.show(msg)
        finish()
    }

    override fun createViewModel(): FeedbackViewModel {
        return getViewModel(FeedbackViewModel::class)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.white).init()
    }

    override fun initJkData() {
    }

    override fun setJkLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Public accessor for nightMode, used by the jubao_type branch in initJkView.
     */
    fun getNightMode(): Boolean {
        return nightMode
    }

    /**
     * setContentView runs on every call, even when the dialog is reused. A fresh layout is
     * therefore inflated each time, and the close and copy listeners are attached again to the new
     * views.
     */
    fun showContactDialog() {
        if (dialog == null) {
            this.dialog = Dialog(this, R.style.ContactDialog)
        }
        this.dialog!!.setContentView(R.layout.dialog_contact_service)

        this.dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { dismissDialog(it) }
        this.dialog!!.findViewById<View>(R.id.tv_save_album).setOnClickListener { copyQqNumber(it) }
        this.dialog!!.setCanceledOnTouchOutside(true)
        this.dialog!!.show()
    }

    private fun dismissDialog(view: View?) {
        // dialog is non-null here, because this listener exists only on views of a dialog that
        // showContactDialog already created.
        dialog!!.dismiss()
    }

    /**
     * Puts a fixed text on the clipboard under the clip label "Label". It then shows a short toast
     * through the application context, so the toast does not depend on this activity's window.
     */
    private fun copyQqNumber(view: View?) {
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
