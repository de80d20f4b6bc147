/*
 * Runs a phone-number and SMS-code login screen: initJkView wires the agreement text, the get-code
 * and login buttons and two text watchers, and observeViewModel reacts to LoginViewModel results.
 * A get-code click asks the view model to send a code and starts countdownHandler, which ticks
 * once a second on the main looper and blocks new requests through canGetSms until it reaches
 * zero. A login click checks agreement, phone, code and network, then logs in with the stored
 * token or first fetches one through requestTokenLogin. On a non-null result the token, login flag
 * and phone are saved through SpHelper, a LoginEvent is posted and the screen finishes with result
 * 200.
 */
package com.dramevel.poiyuetxs.muyetegxx

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jf.alarm.hammer.R
import com.lorvirio.ui.base.BaseVmActivity
import com.nvyetegsa.oueetxjs.SpanBuilder
import com.twrwcfgs.oiuetts.LoginData
import com.twrwcfgs.oiuetts.LoginEvent
import common.check.core.isValidPhone
import common.net.core.ApiClient
import common.page.core.web.WebPageLauncher
import common.util.core.ViewClickBinder
import common.util.core.DeviceUtils
import common.util.core.NetworkUtils
import common.util.core.SpHelper
import common.util.core.ToastUtils
import common.util.core.TopBarHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseVmActivity<LoginViewModel>() {



    /**
     * The what value handleMessage matches; messages with any other what are ignored.
     */
    private val countdownMessageId = 1
    /**
     * Seconds left in the resend countdown; reset to 60 on each accepted code request and
     * decremented before it is shown, so the first label reads 59s.
     */
    private var countdownSeconds = 60
    /**
     * Set false by the first countdown tick and back to true when the countdown reaches zero; the
     * get-code click returns early while it is false.
     */
    var canGetSms = true
    override fun setJkLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        TopBarHelper.setup(this,findViewById<RelativeLayout>(R.id.rl_top))
        TopBarHelper.attach(this)
        // Paired with the unregister call in onDestroy; onEvent is the subscriber method.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            onBackClick(it)
        }
        // The agreement box starts unchecked each time the view is built, so isAgreementChecked
        // fails until it is tapped.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = false

        // The two bracketed titles get click spans that open web pages keyed "user_agreement" and
        // "privacy_agreement"; the plain joining text has no click span.
        val builder = SpanBuilder.create(findViewById<TextView>(R.id.tv_agreement))
        builder.append("登录即表示同意")
            .append("《用户协议》")
            .setColor(Color.BLACK)
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    WebPageLauncher.openWebPage(this@LoginActivity,"user_agreement",
                        "用户协议",0)
                }

                // Draws the link text in the login_theme color with the default link underline
                // turned off.
                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.color = resources.getColor(R.color.login_theme)
                    textPaint.isUnderlineText = false
                }
            })
            .append("和")
            .append("《隐私政策》")
            .setColor(Color.BLACK)
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    WebPageLauncher.openWebPage(this@LoginActivity,"privacy_agreement",
                        "隐私协议",0)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.color = resources.getColor(R.color.login_theme)
                    textPaint.isUnderlineText = false
                }
            })
            .build()

        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            onAgreeToggle(it)
        }

        // Checks run in this order: network, then phone format, then canGetSms; an invalid number
        // shows a toast even during a countdown, while a valid one during a countdown returns
        // silently.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_get_sms), object :
            ViewClickBinder.ClickEventListener() {
            override fun onEventClick() {
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtils.showToast("网络请求错误，请检查网络状态")
                    return
                }
                // Both tests must pass; for example a 10-character number fails the length test
                // before isValidPhone is reached.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    if (!canGetSms) {
                        return;
                    }
                    var parameters: MutableMap<String, Any?> = mutableMapOf()
                    parameters["reqAppSource"] = "cznz"
                    parameters["deviceId"]  =DeviceUtils.getUniqueDeviceId()

                    // The phone text is passed as typed, without the trim that refreshButtonState
                    // applies.
                    viewModel.sendSms(parameters,findViewById<EditText>(R.id.et_phone).text.toString(),"login")
                    countdownSeconds = 60
                    // The first message is sent with no delay, so the first tick runs at once and
                    // turns 60 into 59.
                    countdownHandler.sendEmptyMessage(countdownMessageId)
                    findViewById<EditText>(R.id.et_sms).requestFocus()
                } else {
                    ToastUtils.showToast("请输入正确的手机号码")
                }
            }

        })

        // Login checks run in this order: agreement, phone, a 4-character code, then network; each
        // failure except the agreement check shows its own toast and stops.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_btn), object :
            ViewClickBinder.ClickEventListener() {
            override fun onEventClick() {
                if (!isAgreementChecked()) {
                    return;
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    ToastUtils.showToast("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    ToastUtils.showToast("请输入正确的验证码")
                    return
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtils.showToast("网络请求错误，请检查网络状态")
                    return
                }

                // With no stored token, requestTokenLogin fetches and saves one and then calls
                // submitLogin; with a stored token, submitLogin runs directly.
                var spToken = SpHelper.getString("login_token")
                if(spToken.isNullOrEmpty()){
                    requestTokenLogin()
                }else{
                    submitLogin()
                }
            }

        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object :
            android.text.TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Both fields' watchers call this on every change, so the login button's enabled
                // state follows both inputs.
                refreshButtonState()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object :
            android.text.TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                refreshButtonState()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued countdown ticks so handleMessage does not run after the screen is gone.
        countdownHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun observeViewModel() {
        viewModel.loginResult.observe(this) { result ->
            onLoginResult(result)
        }

        // Errors go to onTokenError, which may start a token fetch instead of showing a toast.
        viewModel.errorMessage.observe(this) { error ->
            onTokenError(error)
        }
        viewModel.smsSent.observe(this) { ToastUtils.showToast("短信发送成功") }

    }

    override fun initJkData() {

    }
    override fun createViewModel(): LoginViewModel = getViewModel(LoginViewModel::class)

    /**
     * Empty subscriber; the LoginEvent posted in onLoginResult reaches it while this screen is
     * still registered and has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: LoginEvent) {
    }

    /**
     * 切换用户协议同意状态
     */
    private fun onAgreeToggle(view: View) {
        // The view's selected state is the only record of agreement; each tap flips it.
        val selected = !findViewById<ImageView>(R.id.iv_select_agree).isSelected
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = selected

    }
    private fun onBackClick(view: View) {
        finish()
    }
    /**
     * 登录接口返回值处理
     */
    private fun onLoginResult(result: LoginData?) {
        // A null result does nothing and the screen stays open.
        if (result != null) {
            SpHelper.put("login_token", result.token)
            SpHelper.put("is_login", true)
            // The phone is stored trimmed, unlike the text sent with the login request.
            SpHelper.put("login_phone", findViewById<EditText>(R.id.et_phone).text.toString().trim())
            EventBus.getDefault().post(LoginEvent("isLogin"))
            // Result code 200 tells the caller that login succeeded before the screen closes.
            setResult(200)
            finish()
        }
    }

    /**
     * 根据输入变化刷新按钮状态
     */
    private fun refreshButtonState() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val code = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        // For example, a valid 11-digit phone with code "123" leaves the button disabled; "1234"
        // enables it.
        findViewById<TextView>(R.id.tv_btn).isEnabled = phone.length == 11 && isValidPhone(phone) && code.length == 4
    }
    /**
     * 校验用户协议是否勾选
     */
    fun isAgreementChecked(): Boolean {
        // The toast appears only when the box is unchecked; the return value is the same selected
        // state.
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            ToastUtils.showToast("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }
    /**
     * token 错误处理（过期则触发 token 登录）
     */
    private fun onTokenError(error: String?) {
        if (!error.isNullOrEmpty()) {
            // An error containing this substring starts a token fetch instead of a toast; other
            // non-empty errors are shown as toasts, and null or empty ones are ignored.
            if (error.contains("token过期")) {
                requestTokenLogin()
                return
            }
        }
        if (!error.isNullOrEmpty()) {
            ToastUtils.showToast(error)
        }
    }
    /**
     * 请求 token 登录（内部使用）
     */
    private fun requestTokenLogin() {
        // This request uses the appSource and reqimei keys, which differ from the keys submitLogin
        // sends.
        var parameters: MutableMap<String, Any?> = mutableMapOf()
        parameters["appSource"] = "cznz"
        parameters["reqimei"]  =DeviceUtils.getUniqueDeviceId()
        var spToken = SpHelper.getString("login_token")
        // A token is included only if one is stored, so the first login sends none.
        if (!spToken.isNullOrEmpty()) {
            parameters["token"] = SpHelper.getString("login_token")
        }
        // A response that is not code 200 with data ends here without a toast, and an exception
        // shows the network error; neither calls submitLogin.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service = ApiClient(1).create()
                // The device id goes both into the map and as a separate argument.
                val response = service.getToken(parameters,DeviceUtils.getUniqueDeviceId())
                if (response.code == 200 && response.data != null) {
                    // The new token is saved before submitLogin, which reads it back from SpHelper
                    // into its own parameters.
                    SpHelper.put("login_token", response.data!!.token)
                    submitLogin()
                }
            } catch (e: Exception) {
                ToastUtils.showToast("网络请求错误，请检查网络状态")
            }
        }
    }
    /**
     * 获取倒计时秒数
     */
    fun getCountdownSeconds(): Int = countdownSeconds

    /**
     * 设置倒计时秒数
     */
    fun setCountdownSeconds(value: Int) { countdownSeconds = value }

    /**
     * 获取倒计时消息 ID
     */
    fun getCountdownMessageId(): Int = countdownMessageId

    /**
     * Bound to the main looper, so the view updates in handleMessage run on the UI thread.
     */
    @SuppressLint("SetTextI18n", "ResourceAsColor")
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == getCountdownMessageId()) {
                var seconds = getCountdownSeconds()
                // Trace: 60 becomes 59 and shows "(59s)", and so on each second; when 1 becomes 0
                // the else branch restores the label and allows new requests.
                seconds--
                setCountdownSeconds(seconds)
                if (seconds > 0) {
                    canGetSms = false
                    sendEmptyMessageDelayed(getCountdownMessageId(), 1000)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取（${seconds}s）"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#999999"))
                } else {
                    canGetSms = true
                    // Clears any further queued ticks, so ticks queued by an earlier start stop
                    // here too.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.BLACK)
                }
            }
        }
    }

    /**
     * 提交登录请求
     */
    private fun submitLogin() {
        // The device id is sent under both deviceId and reqimei; the phone and code are passed as
        // typed.
        var parameters: MutableMap<String, Any?> = mutableMapOf()
        parameters["deviceId"]  =DeviceUtils.getUniqueDeviceId()
        parameters["reqAppSource"] = "cznz"
        parameters["reqimei"]  =DeviceUtils.getUniqueDeviceId()
        var spToken = SpHelper.getString("login_token")
        if (!spToken.isNullOrEmpty()) {
            parameters["token"] = SpHelper.getString("login_token")
        }
        viewModel.login(parameters,findViewById<EditText>(R.id.et_phone).text.toString(),findViewById<EditText>(R.id.et_sms).text.toString())
    }
}
