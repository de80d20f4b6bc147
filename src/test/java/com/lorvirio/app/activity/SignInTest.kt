/*
 * Runs LoginActivity and PrivacySettingsActivity against a local backend whose address is stored
 * before each test. The default network is given the internet capability the login screen checks
 * for. Each tap first steps the paused clock past a 500 ms guard and asserts the view is enabled.
 * Network replies are awaited with waitUntil, which sleeps real time and drains the looper. The
 * first test hands the login result back to settings itself.
 */
package com.lorvirio.app.activity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dramevel.poiyuetxs.muyetegxx.LoginActivity
import com.jf.alarm.hammer.R
import common.util.core.SpHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import standin.backend.StandInBackend
import java.time.Duration

/** Sign in and log out from privacy settings, and the token-expired retry, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val phone = "13812345678"
    private lateinit var backend: StandInBackend

    @Before
    fun setUp() {
        backend = StandInBackend.start(0)
        SpHelper.put("api_base_url", backend.baseUrl())
        // Robolectric's default network lacks the internet capability the login screen checks for.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capability is attached to whichever network is active, so the login screen's check
        // passes for that network.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    // Each tap waits out the 500 ms double-tap guard first.
    private fun tap(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // A user cannot tap a disabled view.
        assertTrue(activity.findViewById<View>(id).isEnabled)
        activity.findViewById<View>(id).performClick()
        // Runs work posted by the click, but not replies still in flight on other threads.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls every 20 ms for up to 10 s of real time, running the main looper each round, and fails
     * with "timed out" rather than hanging.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    @Test
    fun signInFromPrivacySettingsShowsTheMaskedPhone() {
        val settings = Robolectric.buildActivity(PrivacySettingsActivity::class.java).setup().get()
        assertEquals("点击头像登录", settings.findViewById<TextView>(R.id.tv_phone).text.toString())
        tap(settings, R.id.im_photo)
        // The request keeps both the intent and the request code, which receiveResult needs below.
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, request.intent).setup().get()

        type(login, R.id.et_phone, "12812345678")
        tap(login, R.id.tv_get_sms)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        type(login, R.id.et_phone, phone)
        tap(login, R.id.tv_get_sms)
        // The countdown label appears at once, before the backend has answered.
        assertEquals("重新获取（59s）", login.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        waitUntil { ShadowToast.getTextOfLatestToast() == "短信发送成功" }

        // smsCode returns the code the backend issued for this phone, so the test types what a
        // user would receive.
        type(login, R.id.et_sms, backend.smsCode(phone)!!)
        tap(login, R.id.tv_btn)
        // A valid code is refused until the agreement box is ticked on the next tap.
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())
        tap(login, R.id.iv_select_agree)
        // A code of the wrong length leaves the login button disabled.
        type(login, R.id.et_sms, "123")
        assertFalse(login.findViewById<View>(R.id.tv_btn).isEnabled)

        type(login, R.id.et_sms, backend.smsCode(phone)!!)
        tap(login, R.id.tv_btn)
        waitUntil { login.isFinishing }
        // Robolectric does not route results between activities it built separately, so the
        // login's result code is handed to settings here, with no data.
        shadowOf(settings).receiveResult(request.intent, shadowOf(login).resultCode, null)
        assertEquals("138****5678", settings.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun logOutFromPrivacySettings() {
        SpHelper.put("is_login", true)
        SpHelper.put("login_phone", phone)
        // A preset login with a token, so the logout must clear state that the app did not write
        // in this test.
        SpHelper.put("login_token", "issued")
        val settings = Robolectric.buildActivity(PrivacySettingsActivity::class.java).setup().get()
        tap(settings, R.id.tv_logout)
        assertEquals("点击头像登录", settings.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_logout).visibility)
        assertFalse(SpHelper.getBoolean("is_login"))
        // Logging out leaves the token as an empty string.
        assertEquals("", SpHelper.getString("login_token"))
    }

    @Test
    fun aTokenTheServerNeverIssuedIsReplacedAndTheLoginRetried() {
        // The backend never issued this token, so the login must still succeed and end up holding
        // a new token, as the checks below require.
        SpHelper.put("login_token", "never-issued")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, R.id.et_phone, phone)
        tap(login, R.id.tv_get_sms)
        // Here the code is read from the backend instead of being awaited as a toast.
        waitUntil { backend.smsCode(phone) != null }
        tap(login, R.id.iv_select_agree)
        type(login, R.id.et_sms, backend.smsCode(phone)!!)
        tap(login, R.id.tv_btn)
        waitUntil { login.isFinishing }
        assertTrue(SpHelper.getBoolean("is_login"))
        assertNotEquals("never-issued", SpHelper.getString("login_token"))
        // The rejected token must not leave its message as the last toast.
        assertNotEquals("token过期", ShadowToast.getTextOfLatestToast())
    }
}
