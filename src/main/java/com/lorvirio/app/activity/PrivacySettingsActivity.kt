/*
 * A privacy and account settings screen: it shows login state, links to the filing record, SDK
 * list and personal-information list pages, and offers account cancellation and consent
 * revocation. initJkView sets up the top bar, then initJkData wires every view. Login is started
 * with request code 100, and onActivityResult refreshes the login views when it returns result
 * code 200. Both the cancel and revoke confirmations show a toast, then post logoutTask on
 * timerHandler with a 3000 ms delay; logoutAccount resets stored settings and login keys, clears
 * alarm and timer data, and finishes every open page.
 */
package com.lorvirio.app.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import lib.util.core.AppManager
import app.common.util.CacheCleaner
import app.common.util.PushConfig
import common.util.core.SpHelper
import app.common.util.StatusBarHelper
import common.util.core.TopBarHelper
import common.util.core.ViewClickBinder
import common.agreement.state.AgreementState
import app.ktx.util.isLogin
import app.ktx.util.maskPhone
import app.ktx.util.withActivity
import common.page.core.web.WebPageLauncher
import app.permission.dialog.RevokeConsentDialog
import app.permission.dialog.CancelAccountDialog
import com.dramevel.poiyuetxs.muyetegxx.LoginActivity
import com.lorvirio.ui.base.BaseActivity
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.dramevel.poiyuetxs.data.TimerStore
import com.jf.alarm.hammer.R
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class PrivacySettingsActivity : BaseActivity() {

    /**
     * First-stage cancel dialog, built with type 0 on the first click and reused afterwards.
     */
    private var cancelAccountFirstDialog: CancelAccountDialog? = null
    /**
     * Built lazily on the first revoke click and reused afterwards.
     */
    private var revokeDialog: RevokeConsentDialog? = null
    /**
     * Second-stage cancel dialog, built with type 1; it is shown only from the first dialog's
     * confirm.
     */
    private var cancelAccountDialog: CancelAccountDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * 定时关闭使用的 Handler
     */
    private var timerHandler = Handler(Looper.getMainLooper())

    /**
     * Both confirm paths post this same Runnable. If both are confirmed within 3 s, the first run
     * clears timerHandler, so the second pending post is dropped and logoutAccount runs once.
     */
    private val logoutTask = Runnable {
        logoutAccount()
    }
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initJkData() {
        // 设置状态栏
        StatusBarHelper.setup()
        
        // 返回按钮
        val ivBack = findViewById<ImageView>(R.id.iv_pro_back)
        ivBack.setOnClickListener {
            finish()
        }


        initLoginViews()


        // The stored value is applied before the listener below is attached, so setting the
        // initial state does not write it back.
        findViewById<CheckBox>(R.id.cb_switch).isChecked = SpHelper.getBoolean("isCheck")

        // Every toggle stores the new checked state under "isCheck".
        findViewById<CheckBox>(R.id.cb_switch).onCheckedChange { _, isChecked ->
            withActivity{
                SpHelper.put("isCheck", isChecked)
            }
        }

        // The underline is added to the paint's existing flags.
        findViewById<AppCompatTextView>(R.id.tv_ba).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }
        //备案
        ViewClickBinder.bindClick(findViewById<AppCompatTextView>(R.id.tv_ba), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // 跳转到 备案
                WebPageLauncher.openWebPage(this@PrivacySettingsActivity,"https://beian.miit.gov.cn/#/Integrated/recordQuery","备案",1)
            }
        })
        // This row is always hidden, whatever the stored state.
        findViewById<LinearLayout>(R.id.ll_setting).visibility = View.GONE
        // sdk
        ViewClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_sdk), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                withActivity {
                    WebPageLauncher.openAgreement(this@PrivacySettingsActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })
        //收集个人信息明示清单
        ViewClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_detailed), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                withActivity {
                    WebPageLauncher.openAgreement(this@PrivacySettingsActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })
        //注销用户
        ViewClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_delete), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                withActivity {
                    // The callback is set again on every click, so a reused dialog always chains
                    // to showCancelAccountDialog. Confirming here only opens the second dialog;
                    // nothing is cleared yet.
                    if (cancelAccountFirstDialog == null) {
                        cancelAccountFirstDialog = CancelAccountDialog(this@PrivacySettingsActivity,0)
                    }
                    cancelAccountFirstDialog?.setCallback(object : CancelAccountDialog.Callback {
                        override fun onConfirm() {
                            showCancelAccountDialog()
                        }

                    })
                    cancelAccountFirstDialog?.show()
                }
            }
        })
        //撤回授权
        ViewClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_delete_user), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                withActivity {
                    if (revokeDialog == null) {
                        revokeDialog = RevokeConsentDialog(this@PrivacySettingsActivity)
                    }
                    revokeDialog?.setCallback(object : RevokeConsentDialog.Callback {
                        override fun onConfirm() {
                            Toast.makeText(this@PrivacySettingsActivity,"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the 3 s promised in the toast. logoutTask
                            // runs even if the user leaves this screen in the meantime, because
                            // onDestroy does not clear timerHandler.
                            timerHandler.postDelayed(logoutTask,3000)
                        }

                    })
                    revokeDialog?.show()
                }
            }
        })
    }



    override fun initJkView(savedInstanceState: Bundle?) {
        // The analytics event "Permission_Set" is reported each time this screen is created.
        MobclickAgent.onEvent(this, "Permission_Set")
        val rl_pro_top = findViewById<RelativeLayout>(R.id.rl_pro_top)
        
        // 设置顶栏
        TopBarHelper.setup(this, rl_pro_top)
        TopBarHelper.setLightStatus(this, false) 
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception from super or from the refresh is caught and ignored, so the displayed
        // login info just stays as it was.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 处理登录结果
            if (requestCode == 100 && resultCode == 200) {
                // This refreshes only for the login started below (request 100) returning 200; a
                // cancelled login changes nothing.
                updateLoginInfo()
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears only handler. timerHandler is left alone, so a scheduled logout still fires
        // after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
    }

    override fun setJkLayoutId(): Int {
        return R.layout.activity_privacy_settings
    }
    /**
     * 显示注销账号确认弹窗
     */
    fun showCancelAccountDialog() {
        // This is a second CancelAccountDialog, separate from cancelAccountFirstDialog, so the account is cancelled
        // only after confirming both dialogs.
        if (cancelAccountDialog == null) {
            cancelAccountDialog = CancelAccountDialog(this@PrivacySettingsActivity,1)
        }
        // The callback is set again on each call. Confirming is the last step before the delayed
        // logoutAccount.
        cancelAccountDialog?.setCallback(object : CancelAccountDialog.Callback {
            override fun onConfirm() {
                Toast.makeText(this@PrivacySettingsActivity,"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                timerHandler.postDelayed(logoutTask,3000)
            }

        })
        cancelAccountDialog?.show()
    }

    /**
     * Pending posts are removed first, so repeated confirmations cannot run this twice. finishAll
     * closes the pages, but the clearing after it still runs in this same call. Alarm style and
     * earphone are reset to 0, push is switched off, and the login keys are reset last.
     */
    private fun logoutAccount() {
        timerHandler.removeCallbacksAndMessages(null)

        // 清除本地数据
        SpHelper.put("permission",0L)
        AgreementState.setAgreed(false)
        // 清除推送
        PushConfig.getInstance().setSwitch("push",false)
        AlarmScheduler.setStyle(0)

        AlarmScheduler.setEarphone(0)
        // 清除缓存
        CacheCleaner().clear()
        // 关闭所有已打开的页面
        AppManager.getInstance().finishAll()

        // 清除闹钟数据
        AlarmRepository.clearAlarm()
        // 清除计时器数据
        TimerStore.clearTimer()
        
        // 清除登录信息
        SpHelper.put("is_login", false)
        SpHelper.put("login_token", "")
        SpHelper.put("login_phone", "")

    }

    /**
     * When logged in, this shows the logout button and a masked phone number. If the stored phone
     * is null or empty, tv_phone keeps its previous text. When logged out, it shows the login
     * prompt and hides logout.
     */
    private fun updateLoginInfo() {
        if (isLogin()) {
            findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.VISIBLE
            val phone = SpHelper.getString("login_phone")
            if (!phone.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_phone).text = maskPhone(SpHelper.getString("login_phone"))
            }
        } else {
            findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    /**
     * Runs once from initJkData. It fills the login views first, then binds the logout and avatar
     * clicks.
     */
    private fun initLoginViews() {
        

        // 显示登录信息
        updateLoginInfo()

        
        // 退出登录
        ViewClickBinder.bindClick(findViewById<AppCompatTextView>(R.id.tv_logout), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Logging out here clears only the three login keys, not the data logoutAccount
                // clears. updateLoginInfo then hides this button. When logged out, a click opens
                // login with request code 100.
                if (isLogin()) {
                    SpHelper.put("is_login", false)
                    SpHelper.put("login_token", "")
                    SpHelper.put("login_phone", "")
                    updateLoginInfo()
                } else {
                    val intent = Intent(this@PrivacySettingsActivity, LoginActivity::class.java)
                    startActivityForResult(intent, 100)
                }
            }
        })

        //头像
        ViewClickBinder.bindClick(findViewById<ImageView>(R.id.im_photo), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The avatar acts only while logged out. When logged in, the click does nothing.
                if (!isLogin()) {
                    val intent = Intent(this@PrivacySettingsActivity, LoginActivity::class.java)
                    startActivityForResult(intent, 100)
                }
            }
        })

    }



}
