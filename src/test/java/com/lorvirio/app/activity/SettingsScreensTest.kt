/*
 * Opens the settings screens and checks each tap by reading the intent it starts, the dialog it
 * shows, or the state left in SpHelper, the stores and the cache directory. Helpers start an
 * activity and drain the looper once. next pops each started intent in order, so every start is
 * checked exactly once. No backend address is stored here, so agreement pages are expected at the
 * fixed host that protocolUrl builds. The wipe tests step virtual time to show the screens close
 * at 3000 ms and not before.
 */
package com.lorvirio.app.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.ktx.util.isLogin
import com.dramevel.poiyuetxs.MainActivity
import com.dramevel.poiyuetxs.data.TimerStore
import com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.terejjs.TimerItem
import com.jf.alarm.hammer.R
import com.jf.alarm.hammer.ui.splash.SplashActivity
import common.agreement.state.AgreementState
import common.page.core.web.WebActivity
import common.util.core.SpHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.reflect.KClass

/** The drawer menu, agreement pages, account cancel, consent revoke, about, contact and help screens, driven through the screens. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /**
     * With the default 0 this runs only tasks already due; a larger value moves the paused clock
     * forward first.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : Activity> start(cls: KClass<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls.java, intent).setup().get().also { idle() }

    /**
     * Removes the intent from the activity's record, so a second call sees the next start, not the
     * same one.
     */
    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    private fun protocolUrl(key: String) = "http://127.0.0.1:18080/app/protocol/$key.html"

    @Test
    fun drawerMenuRowsReachTheirScreens() {
        val main = start(MainActivity::class)
        val rows = main.findViewById<RecyclerView>(R.id.rcv_menu)
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so the !! fails
        // the test if the menu did not bind that position.
        fun tap(position: Int) {
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
        }
        // Positions 4 and 5 open web pages and 2 opens a dialog, so those are checked separately
        // below.
        val screens = mapOf(0 to AlarmStyleActivity::class, 1 to PrivacySettingsActivity::class,
            3 to FeedbackActivity::class, 6 to AboutActivity::class)
        for ((position, cls) in screens) {
            tap(position)
            assertEquals(cls.java.name, next(main).component!!.className)
        }
        for ((position, key, title) in listOf(Triple(4, "privacy_agreement", "隐私政策"), Triple(5, "user_agreement", "用户协议"))) {
            tap(position)
            val web = next(main)
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals(title, web.getStringExtra("title"))
            assertEquals(protocolUrl(key), web.getStringExtra("url"))
        }
        tap(2)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun agreementsAndFilingOpenInTheWebPageScreen() {
        // A stored sdk address is passed on as it is, while the detailed list, with nothing stored
        // for it, uses the protocol address.
        SpHelper.putString("sdk_list_agreement", "http://127.0.0.1:18080/app/protocol/sdk.html")
        val privacy = start(PrivacySettingsActivity::class)
        val expected = listOf(
            Triple(R.id.ll_sdk, "第三方SDK列表", "http://127.0.0.1:18080/app/protocol/sdk.html"),
            Triple(R.id.ll_detailed, "收集个人信息明示清单", protocolUrl("detailed_list_agreement")),
            Triple(R.id.tv_ba, "备案", "https://beian.miit.gov.cn/#/Integrated/recordQuery"))
        for ((id, title, url) in expected) {
            privacy.findViewById<View>(id).performClick()
            // The captured intent is replayed into a real WebActivity so its title and loaded
            // address can be read.
            val web = start(WebActivity::class, next(privacy))
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            web.findViewById<View>(R.id.iv_back).performClick()
            assertTrue(web.isFinishing)
        }

        // The consent dialog's links lead to the same screen.
        val splash = start(SplashActivity::class)
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement_content)
        // Spans come back in text order; the second one is the privacy link, whose address the
        // splash passes on.
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        links[1].onClick(text)
        assertEquals(protocolUrl("privacy_agreement"), next(splash).getStringExtra("url"))
    }

    @Test
    fun cancellingTheAccountNeedsTwoConfirmationsThenWipesAndClosesAll() {
        AgreementState.setAgreed(true)
        SpHelper.put("is_login", true)
        SpHelper.put("login_phone", "13812345678")
        TimerStore.insertTimer(TimerItem(1, "跑步", 600))
        File(app.cacheDir, "cached.tmp").writeText("x")
        // AboutActivity is opened first so the test can show that cancelling also finishes screens
        // other than the one tapped.
        val about = start(AboutActivity::class)
        val privacy = start(PrivacySettingsActivity::class)
        // The phone keeps its first three and last four digits, with the middle masked.
        assertEquals("138****5678", privacy.findViewById<TextView>(R.id.tv_phone).text.toString())

        privacy.findViewById<View>(R.id.ll_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_tip_confirm).performClick()
        // Confirming the first dialog brings up a second confirmation, and its confirm is what
        // does the cancel.
        val second = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_tip_title).text.toString())
        second.findViewById<View>(R.id.tv_tip_confirm).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Stepping 2900 ms and then 100 ms shows the screens close exactly at the 3 s the toast
        // announces, not earlier.
        idle(2900)
        assertFalse(privacy.isFinishing)
        idle(100)

        assertTrue(privacy.isFinishing && about.isFinishing)
        assertFalse(AgreementState.isAgreed())
        assertFalse(isLogin())
        assertTrue(TimerStore.getTimerList().isEmpty())
        // The file written above must be gone, while listFiles being non-null shows the directory
        // itself remains.
        assertEquals(0, app.cacheDir.listFiles()!!.size)
    }

    @Test
    fun revokingConsentWipesAfterThreeSeconds() {
        AgreementState.setAgreed(true)
        val privacy = start(PrivacySettingsActivity::class)
        privacy.findViewById<View>(R.id.ll_delete_user).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_tip_confirm).performClick()
        // Revoking needs only one confirmation, and its 3 s wait ends within this step.
        idle(3000)
        assertTrue(privacy.isFinishing)
        assertFalse(AgreementState.isAgreed()) // the next start asks again
    }

    @Test
    fun aboutContactHelpNotesAndUsageScreensWork() {
        val about = start(AboutActivity::class)
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())

        val contact = start(ContactActivity::class)
        contact.findViewById<View>(R.id.qqfz).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        val help = start(HelpNotesActivity::class)
        help.findViewById<View>(R.id.help_notes_xiaomi).performClick()
        // The detail screen is built from the intent the help row started, so its title and image
        // come from that intent.
        val detail = start(HelpNotesDetailActivity::class, next(help))
        assertEquals("帮助须知-小米", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        val guide = detail.findViewById<ImageView>(R.id.help_notes_details_image).drawable
        // createdFromResId tells which resource the drawable was loaded from, so no pixel check is
        // needed.
        assertEquals(R.mipmap.help_guide_xiaomi, shadowOf(guide).createdFromResId)

        val usage = start(UsageAnimActivity::class)
        // The frame animation is already running after setup and one looper pass.
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
    }
}
