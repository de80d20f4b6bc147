/*
 * Drives SplashActivity through its consent dialog on a first start, and through a later start
 * where consent and an alarm are already stored. The main looper is paused, so the tests step its
 * virtual clock to pin when the splash starts the next screen. They then follow the result into
 * the shortcut list and MainActivity. The agreement address comes from a network call, so that
 * part polls real time instead. Koin is stopped after each test so the next activity setup can
 * start it again.
 */
package com.jf.alarm.hammer.ui.splash

import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import com.dramevel.poiyuetxs.MainActivity
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.jf.alarm.hammer.R
import com.lorvirio.ui.AlarmEditActivity2
import common.agreement.state.AgreementState
import common.util.core.SpHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInBackend
import java.time.Duration

/** First start asks for consent, agreeing goes on to the first-alarm guide, a later start with an alarm skips both. */
@RunWith(RobolectricTestRunner::class)
class StartupConsentTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due, so
     * delayed posts fire without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun agreeingShowsTheSplashThenTheFirstAlarmGuideAndMakesTheShortcuts() {
        val backend = StandInBackend.start(0)
        // The startup's requests go to whatever address this preference holds, so they reach the
        // local backend.
        SpHelper.put("api_base_url", backend.baseUrl())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // setup() has already run onCreate through onResume, so the consent dialog must be up
        // before any tap.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AgreementState.isAgreed())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.iv_ani).visibility)
        // Back is swallowed while the splash shows.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // With the next step this brackets the delay: nothing is started at 4900 ms, and the guide
        // is started by 5000 ms.
        idle(4900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(100)
        // With no alarm stored, the splash opens the first-alarm guide and waits for its result.
        assertEquals(AlarmEditActivity2::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash stays open because it started the guide for a result; it finishes only when
        // that result arrives.
        assertFalse(splash.isFinishing)

        val shortcuts = splash.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        assertEquals(listOf("添加闹钟", "添加计时"), shortcuts.map { it.id })
        assertEquals(listOf("alarm", "timer"), shortcuts.map { it.intent!!.getStringExtra("intent") })
        // The timer shortcut opens the main screen on the timer tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, shortcuts[1].intent).setup().get()
        // Index 3 of the pager is the page the timer shortcut's extra asks for.
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager).currentItem)

        // The start also stores the agreement addresses from the server's list.
        val listed = backend.baseUrl() + "app/protocol/detailed_list_agreement.html"
        // The address is written by a background request that does not run on the paused looper,
        // so this waits on the wall clock for up to 10 s, in 20 ms sleeps.
        val end = System.currentTimeMillis() + 10_000
        while (SpHelper.getString("detailed_list_agreement") != listed && System.currentTimeMillis() < end) Thread.sleep(20)
        backend.stop()
        assertEquals(listed, SpHelper.getString("detailed_list_agreement"))
    }

    @Test
    fun rejectingClosesTheAppAndAnAgreedStartSkipsTheDialog() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(first.isFinishing)
        assertFalse(AgreementState.isAgreed())
        // Even after the full 5000 ms nothing is started, so rejecting also stops the delayed
        // start.
        idle(5000)
        assertNull(shadowOf(first).peekNextStartedActivity())

        AgreementState.setAgreed(true)
        AlarmRepository.insertAlarm(Alarm(1, 7 * 60, 31, true, "铃声", "", "闹钟1", 80, 5))
        // Clears the remembered latest dialog so the null check below sees only what the new start
        // shows.
        ShadowDialog.reset()
        val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        idle(5000)
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }
}
