/*
 * Drives the alarm list, the edit and first-alarm guide screens, the ringing screen, and the theme
 * and earphone choices through taps and touch events. It then checks AlarmRepository,
 * AlarmScheduler and the shadow AlarmManager. Alarms are armed as PendingIntents whose intents
 * carry alarm_id, and armed reads them back by that extra, so every scheduling check goes through
 * what the system would fire. RecyclerViews are measured and laid out by hand before their rows
 * are read. Started activities are taken from the shadow records and built again with setup.
 */
package com.lorvirio.ui

import android.app.Activity
import android.app.AlarmManager
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import app.permission.ui.dialog.EarphoneDialog
import app.permission.ui.dialog.ResultDialog
import com.app.main.widget.OverlayView
import com.dramevel.poiyuetxs.MainActivity
import com.dramevel.poiyuetxs.data.AlarmRepository
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.dramevel.poiyuetxs.data.RingtonePlayer
import com.jf.alarm.hammer.R
import com.jf.alarm.hammer.ui.splash.SplashActivity
import com.lorvirio.app.activity.AlarmStyleActivity
import common.agreement.state.AgreementState
import common.util.core.PreviewDialog
import common.util.core.SpHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.backend.StandInBackend
import java.io.File
import java.time.Duration

/** The alarm jobs, driven from the app's own screens the way a user drives them. */
@RunWith(RobolectricTestRunner::class)
class AlarmJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the AlarmManager shadow of the current application.
     */
    private val am get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun setUp() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true) // USE_EXACT_ALARM is granted on a device
        // Every data source the player is given counts as a 60 s clip that prepares with no delay,
        // so sounds can play without real media.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // With isGuideFirst true the add-button overlay stays away; the overlay test sets it to
        // false to show it.
        SpHelper.putBoolean("isGuideFirst", true)
    }

    @After
    fun tearDown() {
        // Releases the shared player so playback state does not carry into the next test.
        RingtonePlayer.destroy()
        stopKoin()
    }

    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The last two arguments are what the volume and snooze bars set, as the add test shows; the
     * label is the id after a fixed prefix.
     */
    private fun alarm(id: Int, min: Int, days: Int, on: Boolean = true) =
        Alarm(id, min, days, on, "旧铃声", "/sdcard/old.mp3", "闹钟$id", 80, 5)

    private fun click(v: View) {
        v.performClick()
        idle()
    }

    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun rows(rv: RecyclerView, height: Int = 4000): List<View> {
        // Nothing is laid out on its own here, so the list is measured 1080 wide and at most
        // height tall; only rows that fit get child views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun listRows(a: Activity) = rows(a.findViewById(R.id.rcv_alarm_list))

    private fun <A : Activity> next(from: Activity, cls: Class<A>): A {
        // Screens started from a non-activity context are recorded on the application, so both
        // records are checked.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Also delivers window focus to the activity, which setup alone does not.
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get().also { idle() }
    }

    /**
     * Set by editStored so the tests that edit can read the list afterwards.
     */
    private lateinit var main: MainActivity

    /** Opens the edit screen of a stored alarm by tapping its row in the list, on the row's dial, which takes no touches. */
    private fun editStored(): AlarmEditActivity {
        AlarmRepository.insertAlarm(alarm(1, 7 * 60, 31))
        main = openMain()
        val row = listRows(main).single()
        val dial = row.findViewById<View>(R.id.time_dial_view)
        // The dial's centre, in the row's coordinates because the row receives the events.
        val (x, y) = dial.left + dial.width / 2f to dial.top + dial.height / 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same spot 50 ms apart make a tap; the dial ignores it, so the
        // row handles it and opens the editor.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
        return next(main, AlarmEditActivity::class.java)
    }

    /** Drags the dial a quarter turn clockwise, from 12 to 3 o'clock: three hours later, if it takes touches. */
    private fun turnQuarter(dial: View) {
        val c = dial.width / 2f
        val t = SystemClock.uptimeMillis()
        // The y coordinate reuses the half width, so the 12 and 3 o'clock points land on the rim
        // only for a dial as tall as it is wide.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, 0f, 0))
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, c * 2, c, 0))
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, c * 2, c, 0))
    }

    /**
     * Alarms without an alarm_id extra read as -1 and never match.
     */
    private fun armed(id: Int) = am.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.getIntExtra("alarm_id", -1) == id }

    private fun ringing(alarm: Alarm): AlarmActivity {
        // AlarmScheduler stores and arms the alarm, so firing its single armed entry delivers the
        // same PendingIntent a device would.
        AlarmScheduler.insertAlarm(alarm)
        am.fireAlarm(armed(alarm.id).single())
        idle()
        // The ringing screen is started from the application context, so its intent is read from
        // the application's record.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun theListShowsEachAlarmsTimeDialLabelDaysAndState() {
        AlarmRepository.insertAlarm(alarm(1, 7 * 60, 127))
        AlarmRepository.insertAlarm(alarm(2, 6 * 60 + 30, 31, on = false))
        val list = listRows(openMain())
        // Rows are ordered by time, so 06:30 comes first even though alarm 2 was stored second.
        assertEquals(listOf("06:30", "07:00"), list.map { text(it, R.id.tv_time) })
        assertEquals("闹钟2", text(list[0], R.id.tv_name))
        assertEquals("未开启", text(list[0], R.id.tv_mintue))
        assertEquals("每天", text(list[1], R.id.tv_earliest))
        assertTrue(text(list[1], R.id.tv_mintue).endsWith("后响铃"))
        assertEquals(210f, list[1].findViewById<com.teejxghd.oieue.yeghgs.TimerDialView>(R.id.time_dial_view).initialTime)
        // Opening the list arms the enabled alarm exactly once.
        assertEquals(1, armed(1).size)
    }

    @Test
    fun aOneOffAlarmWhoseTimeHasPassedIsSwitchedOffWhenTheListOpens() {
        AlarmRepository.insertAlarm(alarm(1, 0, -1))
        assertEquals("未开启", text(listRows(openMain()).single(), R.id.tv_mintue))
        // The stored record itself is switched off, not only its row's label.
        assertFalse(AlarmRepository.getAlarmWithId(1)!!.isEnabled)
    }

    @Test
    fun addAnAlarmWithTimeDialogLabelDayVolumeAndSnooze() {
        val main = openMain()
        click(main, R.id.bt_alarm)
        val edit = next(main, AlarmEditActivity::class.java)
        assertEquals("添加新闹钟", text(edit.window.decorView, R.id.tv_title))

        click(edit, R.id.ll_selected_time)
        val picker = ShadowDialog.getLatestDialog()
        // Setting the pickers' values and then tapping sure stands in for scrolling them; the hour
        // then shows zero-padded.
        picker.findViewById<NumberPicker>(R.id.np_hour).value = 8
        picker.findViewById<NumberPicker>(R.id.np_minute).value = 15
        click(picker.findViewById<View>(R.id.tv_sure))
        assertEquals("08", text(edit.window.decorView, R.id.tv_hour))

        click(edit, R.id.tv_alarm_name)
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.et_input).setText("起床")
        click(input.findViewById<View>(R.id.tv_sure))
        click(edit.findViewById<ViewGroup>(R.id.edit_alarm_days_holder).getChildAt(0)) // 一 (Monday)
        // The popups are reached through their fields without being opened, and setting progress
        // runs their change listeners.
        edit.mVolumePopupWindow!!.contentView.findViewById<SeekBar>(R.id.seekBarVolume).progress = 40
        edit.mDelayPopupWindow!!.contentView.findViewById<SeekBar>(R.id.seekBarDelay).progress = 12
        click(edit, R.id.tv_add)

        val saved = AlarmRepository.alarmList.single()
        // Expected: 8 * 60 + 15 = 495 minutes, days 1 from the single day tapped, volume 40, and
        // snooze 15 from a bar at 12. The sound fields are copied from the saved alarm because no
        // sound was chosen.
        assertEquals(Alarm(1, 8 * 60 + 15, 1, true, saved.soundTitle, saved.soundUri, "起床", 40, 15), saved)
        // The armed time must equal the scheduler's own next ring time, computed at this moment.
        assertEquals(AlarmScheduler.nextRingTime(saved, System.currentTimeMillis()), armed(1).single().triggerAtTime)
        assertEquals("08:15", text(listRows(main).single(), R.id.tv_time))
    }

    @Test
    fun editAnAlarmByDraggingTheDial() {
        val edit = editStored()
        assertEquals("编辑闹钟", text(edit.window.decorView, R.id.tv_title))
        // A quarter turn from 07:00 moves the hour to 10, so the saved time is 10 * 60 = 600
        // minutes.
        turnQuarter(edit.findViewById(R.id.timer))
        assertEquals("10", text(edit.window.decorView, R.id.tv_hour))
        click(edit, R.id.tv_add)

        val saved = AlarmRepository.alarmList.single()
        assertEquals(1, saved.id)
        assertEquals(600, saved.timeInMinutes)
        assertEquals(AlarmScheduler.nextRingTime(saved, System.currentTimeMillis()), armed(1).single().triggerAtTime)
        assertEquals("10:00", text(listRows(main).single(), R.id.tv_time))
    }

    @Test
    fun deleteAnAlarmAfterConfirming() {
        val edit = editStored()
        assertEquals(1, armed(1).size)
        // The right-hand title action deletes, after the confirmation below.
        click(edit, R.id.tv_right_title)
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("是否删除该闹钟", text(confirm.window!!.decorView, R.id.tv_content))
        click(confirm.findViewById<View>(R.id.tv_sure))

        assertTrue(AlarmRepository.alarmList.isEmpty())
        assertTrue(armed(1).isEmpty())
        // Once the list is empty, the empty-state view is shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_alarm_empty).visibility)
    }

    @Test
    fun switchAnAlarmOffAndOn() {
        AlarmRepository.insertAlarm(alarm(1, 7 * 60, 31))
        val main = openMain()
        // Rows are read again after each click because the adapter rebinds them.
        click(listRows(main).single().findViewById<View>(R.id.alarm_switch))
        assertFalse(AlarmRepository.getAlarmWithId(1)!!.isEnabled)
        assertTrue(armed(1).isEmpty())
        assertEquals("未开启", text(listRows(main).single(), R.id.tv_mintue))

        click(listRows(main).single().findViewById<View>(R.id.alarm_switch))
        assertTrue(AlarmRepository.getAlarmWithId(1)!!.isEnabled)
        assertEquals(1, armed(1).size)
    }

    @Test
    fun anAlarmWithNoRepeatDaysStaysOffWhenSwitchedOn() {
        AlarmRepository.insertAlarm(alarm(1, 7 * 60, 0, on = false))
        val main = openMain()
        // With a days value of 0, the switch springs back to unchecked.
        click(listRows(main).single().findViewById<View>(R.id.alarm_switch))
        assertFalse(listRows(main).single().findViewById<android.widget.CheckBox>(R.id.alarm_switch).isChecked)
    }

    @Test
    fun chooseAndPreviewASystemSound() {
        val edit = editStored()
        click(edit, R.id.tv_alarm_ring)
        val popup = edit.mRingPopupWindow!!
        assertTrue(popup.isShowing)
        // The first system row is the default sound; tapping it both selects it and starts playing
        // it.
        click(rows(popup.contentView.findViewById(R.id.recycler_system))[0])
        assertEquals("默认铃声", text(edit.window.decorView, R.id.tv_alarm_ring))
        assertTrue(RingtonePlayer.isPlaying)

        click(edit, R.id.tv_add)
        // The saved URI is the platform's default alarm sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(), AlarmRepository.getAlarmWithId(1)!!.soundUri)
    }

    @Test
    fun browsePreviewAndDownloadAnOnlineRing() {
        val backend = StandInBackend.start(0)
        try {
            // The online ring list uses its own address preference, api_base_url_4.
            SpHelper.put("api_base_url_4", backend.baseUrl())
            val cm = app.getSystemService(ConnectivityManager::class.java)
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
            val edit = editStored()
            click(edit, R.id.tv_alarm_ring)
            val pop = edit.mRingPopupWindow!!.contentView
            click(pop.findViewById<View>(R.id.ll_local))
            val local = pop.findViewById<RecyclerView>(R.id.recycler_local)
            // Opening the local tab loads a first page of 10 rings over the network.
            waitFor { edit.ringList.size == 10 }
            // A layout 300 high leaves later rows off screen, so the large scroll reaches the end
            // and asks for the next page.
            rows(local, 300)
            local.scrollBy(0, 100_000) // to the end: the next page is loaded
            waitFor { edit.ringList.size == 20 }
            assertEquals(20, local.adapter!!.itemCount)

            val first = rows(local, 300)[0]
            val ring = edit.ringList[local.getChildAdapterPosition(first)]
            click(first)
            // Exactly one ring, the tapped one, is marked playing.
            assertEquals(listOf(ring), edit.ringList.filter { it.isPlaying })
            assertTrue(RingtonePlayer.isPlaying)

            // Setting the ring downloads it; the ResultDialog appears only when that finishes.
            click(first.findViewById<View>(R.id.tv_set_ringtone))
            waitFor { ShadowDialog.getLatestDialog() is ResultDialog }
            assertEquals(ring.title, text(edit.window.decorView, R.id.tv_alarm_ring))
            click(edit, R.id.tv_add)
            val saved = AlarmRepository.getAlarmWithId(1)!!
            assertEquals(ring.title, saved.soundTitle)
            // The saved URI is a local file path with content, which shows the download was
            // stored.
            assertTrue(File(saved.soundUri).length() > 0)
        } finally {
            backend.stop()
        }
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 600 rounds of 50 ms real sleep plus 100 ms of looper time; the last assert reports
        // the timeout.
        repeat(600) {
            if (done()) return
            Thread.sleep(50)
            idle(100)
        }
        assertTrue(done())
    }

    @Test
    fun theRingingScreenPlaysStopsAOneShotAndSnoozes() {
        val oneShot = ringing(alarm(1, 7 * 60, -2))
        assertEquals("07:00", text(oneShot.window.decorView, R.id.tv_ring_time))
        // The snooze label shows this alarm's 5 minutes.
        assertEquals("稍后提醒(5分钟)", text(oneShot.window.decorView, R.id.tv_ring_snooze))
        assertTrue(RingtonePlayer.isPlaying)
        click(oneShot, R.id.tv_ring_stop)
        assertTrue(oneShot.isFinishing)
        assertFalse(RingtonePlayer.isPlaying)
        // Stopping this alarm switches it off and removes its armed entry.
        assertFalse(AlarmRepository.getAlarmWithId(1)!!.isEnabled)
        assertTrue(armed(1).isEmpty())

        val weekly = ringing(alarm(2, 6 * 60, 127).also { it.delayTimeInMinutes = 10 })
        // Ringing a repeating alarm arms its next occurrence before any button is tapped.
        assertEquals(1, armed(2).size) // already armed for tomorrow
        val before = System.currentTimeMillis()
        click(weekly, R.id.tv_ring_snooze)
        // The snooze entry is told apart from the regular one by its request code.
        val snooze = armed(2).single { shadowOf(it.operation).requestCode == 100002 }
        // The window allows up to 5 s between reading the clock and the scheduling, on top of the
        // 10 minutes set above.
        assertTrue(snooze.triggerAtTime - before in 10 * 60_000L..10 * 60_000L + 5_000)
        assertTrue(AlarmRepository.getAlarmWithId(2)!!.isEnabled)
    }

    @Test
    fun theChosenThemeIsTheRingingScreensLook() {
        val main = openMain()
        click(rows(main.findViewById(R.id.rcv_menu))[0]) // 闹钟主题
        val style = next(main, AlarmStyleActivity::class.java)
        // Tapping the style image only shows a PreviewDialog; the choice itself is made on the
        // row.
        click(style, R.id.iv_style_two)
        assertTrue(ShadowDialog.getLatestDialog() is PreviewDialog)
        click(style, R.id.ll_style_two)
        assertEquals(1, AlarmScheduler.style)

        val ring = ringing(alarm(1, 7 * 60, 127))
        val root = ring.findViewById<View>(R.id.tv_ring_time).parent as View
        // The ringing screen's root colour follows style 1.
        assertEquals(ring.getColor(R.color.green_theme), (root.background as ColorDrawable).color)
    }

    @Test
    fun theEarphoneChoiceIsStored() {
        val main = openMain()
        click(rows(main.findViewById(R.id.rcv_menu))[2]) // 耳机勿扰
        val dialog = ShadowDialog.getLatestDialog() as EarphoneDialog
        click(dialog.findViewById<View>(R.id.btn1))
        assertFalse(dialog.isShowing)
        assertEquals(1, AlarmScheduler.earphone)
    }

    @Test
    fun theFirstVisitHighlightsTheAddButtonUntilDismissed() {
        SpHelper.putBoolean("isGuideFirst", false)
        val decor = openMain().window.decorView as ViewGroup
        val overlay = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<OverlayView>().single()
        click(overlay)
        assertNull(overlay.parent)
        // A second open shows no overlay, so the dismissal is stored and is not only a removed
        // view.
        val again = openMain().window.decorView as ViewGroup
        assertTrue((0 until again.childCount).none { again.getChildAt(it) is OverlayView })
    }

    @Test
    fun withNoAlarmTheSplashOpensTheFirstAlarmGuideWhoseAlarmTheMainListShows() {
        AgreementState.setAgreed(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 5000 ms covers the splash delay; with no alarm stored, the splash starts the guide for a
        // result.
        idle(5000)
        val started = shadowOf(splash).nextStartedActivityForResult
        assertEquals(splash.REQUEST_CODE, started.requestCode)
        val guide = Robolectric.buildActivity(AlarmEditActivity2::class.java, started.intent).setup().get()
        idle()
        val dial = guide.findViewById<View>(R.id.timer)
        turnQuarter(dial) // the dial takes no touches before the reveal tap
        // The label still shows the guide's starting time, 07:30.
        assertEquals("07:30", text(guide.window.decorView, R.id.tv_week_time))
        // Tapping iv_screen is the reveal that lets the dial take touches.
        click(guide, R.id.iv_screen)
        turnQuarter(dial)
        assertEquals("10", text(guide.window.decorView, R.id.tv_hour))
        // Saving finishes the guide but leaves the splash waiting for its result.
        click(guide, R.id.tv_add)
        assertTrue(guide.isFinishing)
        assertFalse(splash.isFinishing)

        // Delivering the result finishes the splash and starts MainActivity, whose list holds the
        // guide's alarm.
        shadowOf(splash).receiveResult(started.intent, shadowOf(guide).resultCode, null)
        assertTrue(splash.isFinishing)
        val row = listRows(next(splash, MainActivity::class.java)).single()
        // 07:30 turned three hours gives 10:30, saved as the first alarm with the days the guide
        // set.
        assertEquals("10:30", text(row, R.id.tv_time))
        assertEquals("工作日", text(row, R.id.tv_earliest))
        assertEquals(1, AlarmRepository.alarmList.single().id)
    }
}
