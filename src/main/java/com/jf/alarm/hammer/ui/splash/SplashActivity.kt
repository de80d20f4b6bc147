package com.jf.alarm.hammer.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.jf.alarm.hammer.R
import com.braronor.ikjsgds.AppContextHolder
import com.dramevel.poiyuetxs.MainActivity
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.lorvirio.ui.AlarmEditActivity2
import com.lorvirio.ui.base.BaseActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import common.agreement.state.AgreementState
import common.net.core.ApiClient
import common.ui.dialog.agreement.view.helper.AgreementDialog
import common.util.core.AppApi
import common.util.core.LogUtils
import common.util.core.SpHelper
import app.permission.ui.dialog.BaseDialog2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so goMainTask later runs on the UI thread.
     */
    val handler = Handler()
    /**
     * One Runnable object is posted by startAnimation, and onDestroy's
     * removeCallbacksAndMessages(null) clears it along with any other pending message.
     */
    val goMainTask = object : Runnable {
        override fun run() {
            goMain()
        }
    }

    companion object {
        /**
         * Lets the anonymous agreement callback in initJkView continue the splash on this
         * activity. It only calls checkAndRequestPermission, which goes straight to
         * startAnimation.
         */
        fun startPermissionCheck(activity: SplashActivity) {
            activity.checkAndRequestPermission()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first-alarm guide launched from goMain uses REQUEST_CODE. Whatever resultCode
        // the guide returns, the splash moves on with isFromFirstAlarm set to true. Other request
        // codes only reach super.
        if (requestCode == REQUEST_CODE) {
            jumpToMain(true)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // This tests event.keyCode, not the keyCode parameter. Every key other than back still
        // goes to the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Do nothing - prevent back button during splash
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clean up handler callbacks to prevent memory leaks
        handler.removeCallbacksAndMessages(null)
    }

    override fun setJkLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        // loadAgreements runs first on every start, before either branch. Agreement URLs are
        // therefore stored, or their background fetch has begun, before the dialog can show.
        loadAgreements()
        if (AgreementState.isAgreed()) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallback {
                override fun onAgree() {
                    // The agreed flag is stored and initAfterAgree runs before the splash
                    // continues, so later launches take the isAgreed branch and skip the dialog.
                    AgreementState.setAgreed(true)
                    AppContextHolder.getInstance().initAfterAgree()
                    // Now proceed with permission/splash check
                    startPermissionCheck(this@SplashActivity)
                }
                override fun onReject() {
                    // User rejected - exit app
                    finish()
                }
            })
        }
    }

    override fun initJkData() {
    }

    /**
     * hasAlarm defaults to false. Only onActivityResult passes true. finish() removes the splash,
     * so pressing back in MainActivity does not return here.
     */
    fun jumpToMain(hasAlarm: Boolean = false) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("fromTag", 1)
        intent.putExtra("tag", "splash")
        intent.putExtra("isFromFirstAlarm", hasAlarm)
        startActivity(intent)
        finish()
    }

    fun buildIntent(intent: String): Intent {
        // In the initializer, the name intent still refers to the String parameter. The local val
        // is not in scope yet, and a parameter wins over the activity's intent property. The extra
        // "intent" therefore carries the argument, "alarm" or "timer" from createShortcut.
        val intent = Intent(this, MainActivity::class.java).apply {
            this.action = Intent.ACTION_MAIN
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("intent", intent)
        }
        return intent
    }

    fun goMain() {
        LogUtils.d("splash", "goMain")
        // With no alarm stored, the first-alarm guide opens; its result (REQUEST_CODE) goes on to MainActivity.
        if (AlarmRepository.alarmList.isEmpty()) AlarmEditActivity2.actionStart(this, REQUEST_CODE) else jumpToMain()
    }

    var dialog: BaseDialog2? = null

    /**
     * This is an instance value, not a constant. goMain passes 4097 to the guide, and
     * onActivityResult matches the same number.
     */
    val REQUEST_CODE = 4097
    /**
     * The 5000 ms delay is counted from this call, not from the end of the Lottie animation.
     * fetchAccount is only started here, and the timer does not wait for its callback.
     */
    fun startAnimation() {
        fetchAccount()
        dialog?.dismiss()
        // goMainTask runs goMain 5000 ms later (the first-alarm guide when no alarm is stored, else
        // MainActivity) unless onDestroy removes it first; this is the only timed exit from the splash.
        handler.postDelayed(goMainTask, 5000)
        findViewById<LottieAnimationView>(R.id.iv_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()
        createShortcuts()
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        startAnimation()
    }

    fun createShortcuts() {
        // ShortcutManager and dynamic shortcuts need API 25 (N_MR1). Older devices skip the whole
        // block and never set the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                // 检查是否已经创建过快捷方式，避免重复创建
                if (!SpHelper.getInstance().getBoolean("isShortcutCreated", false)) {
                    val shortcutManager = getSystemService(ShortcutManager::class.java)
                    val shortcuts = mutableListOf<ShortcutInfo>()
                    // The id and the label are the same string. Ranks 0 and 1 fix the order, and
                    // the last argument becomes the "intent" extra through buildIntent.
                    val pinShortcutInfo =
                        createShortcut("添加闹钟", "添加闹钟", 0, R.drawable.ic_shortcut_add_alarm, "alarm")
                    pinShortcutInfo?.let {
                        shortcuts.add(it)
                    }
                    val pinShortcutInfo2 =
                        createShortcut("添加计时", "添加计时", 1, R.drawable.ic_shortcut_add_timer, "timer")
                    pinShortcutInfo2?.let {
                        shortcuts.add(it)
                    }
                    // Assigning dynamicShortcuts replaces the app's whole dynamic shortcut list
                    // with these two. If any step throws, the putBoolean below is skipped, so the
                    // next launch tries again.
                    shortcutManager?.dynamicShortcuts = shortcuts

                    // 标记已经创建过快捷方式
                    SpHelper.getInstance().putBoolean("isShortcutCreated", true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun createShortcut(
        id: String,
        name: String,
        rank: Int,
        icon: Int,
        intent: String
    ): ShortcutInfo? {
        // The result is null only below N_MR1. createShortcuts already returns early there, so
        // both of its calls get a ShortcutInfo.
        var pinShortcutInfo: ShortcutInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            buildIntent(intent).let {
                pinShortcutInfo = ShortcutInfo.Builder(this, id)
                    .setShortLabel(name)
                    .setLongLabel(name)
                    .setRank(rank).setIcon(Icon.createWithResource(this, icon))
                    .setIntent(it)
                    .build()
            }
        }
        return pinShortcutInfo
    }

    fun loadAgreements() {
        // For that one channel value, four fixed URLs are written at once on the calling thread.
        // Every other channel fetches the list over the network.
        if (AppApi.getChannel(this) == "baidu") {
            SpHelper.putString("privacy_agreement",
                "https://h5.vendor.example/protocol-config/app/23ba5524c40f4a9aa1df835205c630a2.html")
            SpHelper.putString("user_agreement",
                "https://h5.vendor.example/protocol-config/app/8b80fa83c42748958a174136543ef7c0.html")
            SpHelper.putString("sdk_list_agreement",
                "https://h5.vendor.example/protocol-config/app/422d7ea39afe448898c771c2d5652ef5.html")
            SpHelper.putString("detailed_list_agreement",
                "https://h5.vendor.example/protocol-config/app/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // The CoroutineScope is created ad hoc on Dispatchers.IO and is not tied to the
            // activity. The fetch keeps running after finish() and ends silently on any exception.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = ApiClient(1).getService()
                    val agreementResponse = apiService.getAgreementList()
                    // A response code other than 200, an exception or a null data list leaves the
                    // previously stored URLs unchanged.
                    if (agreementResponse.code == 200) {
                        agreementResponse.data?.forEach { protocol ->
                            when (protocol?.protocolType) {
                                1 -> SpHelper.putString("privacy_agreement", protocol?.protocolUrl)
                                2 -> SpHelper.putString("user_agreement", protocol?.protocolUrl)
                                7 -> SpHelper.putString("sdk_list_agreement", protocol?.protocolUrl)
                                8 -> SpHelper.putString("detailed_list_agreement", protocol?.protocolUrl)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    fun fetchAccount() {
        // Results arrive asynchronously through the callback. The appid is stored under "appkey",
        // and ak and skId under "ak" and "sk". Nothing in the splash flow reads these values.
        KeyInfro.getAcccount(
            "APP_TAG_PLACEHOLDER",
            false,
            "vendor",
            object : AccountCallBack() {
                override fun jishuInfro(appid: String?) {
                    super.jishuInfro(appid)
                    SpHelper.putString("appkey", appid)
                }

                override fun zijieInfro(ak: String?, skId: String?) {
                    SpHelper.putString("ak", ak)
                    SpHelper.putString("sk", skId)
                }
            })
    }
}
