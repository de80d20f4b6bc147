/*
 * Drives the clock tabs of the main screen the way a user would, under Robolectric: switching
 * tabs, listing, adding, opening and deleting world cities, and running the stopwatch and the
 * timer. openTab starts MainActivity, taps a tab and returns that tab's fragment. It also stores
 * the controller in main, which openCity, the started-intent reads and the pause/resume step
 * depend on. Activities started for a result are taken from the shadow's record and built by hand
 * from that intent. Lists are laid out at a fixed large size so every row exists. The main looper
 * is advanced by hand, so gaps between SystemClock readings are exact.
 */
package com.dramevel.poiyuetxs.ywtwrxgs

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dramevel.poiyuetxs.MainActivity
import com.dramevel.poiyuetxs.data.CityStore
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.dramevel.poiyuetxs.data.TimerStore
import com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.TimerFragment
import com.dramevel.poiyuetxs.ywtwrxgs.nvgetejsjks.StopwatchFragment
import com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa.CityItem
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.EditCityActivity
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.WorldClockFragment
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.WorldTimeActivity
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.data.ZoneDirectory
import com.google.android.material.tabs.TabLayout
import com.jf.alarm.hammer.R
import com.teejxghd.oieue.yeghgs.TimerDialView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The clock tabs of MainFragment, driven the way a user drives them. */
@RunWith(RobolectricTestRunner::class)
class ClockTabsTest {
    /**
     * Set by openTab, so a test must open a tab before anything reads it.
     */
    private lateinit var main: ActivityController<MainActivity>

    /**
     * Stops Koin after each test, so the next MainActivity's application starts without a leftover
     * context.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * With the default 0 it only runs tasks already due; a positive value also advances the
     * looper's clock, and SystemClock moves with it.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the main screen and shows clock tab [index]; returns that tab's fragment. */
    private inline fun <reified F : Fragment> openTab(index: Int): F {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the work posted during setup before the tab bar is read.
        idle()
        val tabs = main.get().findViewById<TabLayout>(R.id.tabLayout)
        (tabs.getTabAt(index)!!.customView!!.parent as View).performClick()
        // Lets the pager settle and the tab's fragment be created before it is looked up.
        idle()
        return main.get().supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    private fun rows(rv: RecyclerView): List<View> {
        // An exact 1080 by 6000 size is tall enough that every row is laid out and counted as a
        // child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Each click also runs whatever it posts to the main looper.
     */
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick().also { idle() }

    /** Drags the dial thumb from 12 o'clock to 3 o'clock: a quarter turn. */
    private fun dragQuarter(dial: TimerDialView) {
        // Sizes the dial only if it has not been laid out yet; at 600 px the centre c is 300.
        if (dial.width == 0) {
            dial.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            dial.layout(0, 0, 600, 600)
        }
        val c = dial.width / 2f
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, x: Float, y: Float) =
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        // Touches down at (300, 30), just below the top edge, at 12 o'clock.
        ev(MotionEvent.ACTION_DOWN, c, c * 0.1f)
        // Passes through (480, 120), 45 degrees clockwise, before reaching 3 o'clock at (570,
        // 300).
        ev(MotionEvent.ACTION_MOVE, c + c * 0.6f, c - c * 0.6f)
        ev(MotionEvent.ACTION_MOVE, c * 1.9f, c)
        ev(MotionEvent.ACTION_UP, c * 1.9f, c)
    }

    /** The screen read the clock between [before] and now, so a minute may have ticked over in between. */
    private fun assertShownBetween(before: String, shown: String, zone: String) =
        assertTrue(shown, shown == before || shown == TimeFormatter.getZonesTime(zone))

    private fun worldRows(): List<View> {
        val f = openTab<WorldClockFragment>(1)
        return rows(f.requireView().findViewById(R.id.rcv_zone_time))
    }

    @Test
    fun tabsSwitchByTapAndSwipeAndHighlightTheSelectedOne() {
        openTab<StopwatchFragment>(2)
        val tabs = main.get().findViewById<TabLayout>(R.id.tabLayout)
        val pager = main.get().findViewById<ViewPager>(R.id.viewpager)
        // The two colours the tab label takes when selected and when not.
        val select = main.get().getColor(R.color.color_tab_select)
        val normal = main.get().getColor(R.color.color_tab_normal)
        fun tabColor(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tvTab).currentTextColor
        // Tapping tab 2 moved the pager to page 2 and coloured only that tab as selected.
        assertEquals(2, pager.currentItem)
        assertEquals(select, tabColor(2))
        assertEquals(normal, tabColor(0))
        // Setting the page directly, as a finished swipe does, must carry the tab selection and
        // colours along.
        pager.currentItem = 3
        idle()
        assertEquals(3, tabs.selectedTabPosition)
        assertEquals(select, tabColor(3))
        assertEquals(normal, tabColor(2))
    }

    @Test
    fun worldListShowsCurrentZoneFirstThenSavedCitiesWithTimeDialAndDayText() {
        CityStore.insertCity(CityItem(252, "GMT+08:00", "北京", "beijing"))
        // Read before the screen opens, so the shown time is accepted on either side of a minute
        // change.
        val before = TimeFormatter.getZonesTime("GMT+08:00")
        val rows = worldRows()
        // The current-zone row comes first and the stored cities follow it.
        assertEquals(listOf("当前时间", "北京"), rows.map { text(it, R.id.tv_name) })
        val time = text(rows[1], R.id.tv_time)
        assertShownBetween(before, time, "GMT+08:00")
        val (h, m) = time.split(":").map { it.toInt() }
        // The row's dial is set from the same hour and minute as its text, converted on the
        // 720-degrees-per-day scale.
        assertEquals(TimeFormatter.getFloatAngle(h, m), rows[1].findViewById<TimerDialView>(R.id.time_dial_view).initialTime)
        assertTrue(text(rows[1], R.id.tv_day_night).matches(Regex("昨天|今天|明天")))
        // The current-zone row also shows a weekday.
        assertTrue(text(rows[0], R.id.tv_week).isNotEmpty())
    }

    @Test
    fun addCityFromThePinyinSortedListStoresItAndListsIt() {
        val f = openTab<WorldClockFragment>(1)
        click(f.requireView(), R.id.bt_add_city)
        // Robolectric records the started activity without launching it, so the test builds it
        // from the recorded intent.
        val intent = shadowOf(main.get()).nextStartedActivityForResult.intent
        assertEquals(EditCityActivity::class.java.name, intent.component!!.className)
        val edit = Robolectric.buildActivity(EditCityActivity::class.java, intent).setup().get()
        val cityRows = rows(edit.findViewById(R.id.rcv_city))
        val sorted = ZoneDirectory.getAllCities().sortedBy { it.pinyin }
        // The picker lists cities in order of their pinyin field, and the first three names must
        // match that order.
        assertEquals(sorted.take(3).map { it.nickName }, cityRows.take(3).map { text(it, R.id.tv_city_name) })
        cityRows[1].performClick()
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Picking row 1 stores only sorted[1].
        assertEquals(listOf(sorted[1]), CityStore.getCityList())
        // Pausing and resuming the main screen makes the world list reload from the store.
        main.pause().resume()
        idle()
        // Row 1, after the current-zone row, now shows the picked city.
        assertEquals(sorted[1].nickName, text(rows(f.requireView().findViewById(R.id.rcv_zone_time))[1], R.id.tv_name))
    }

    private fun openCity(row: Int): WorldTimeActivity {
        // Row 0 is the current zone and stored cities start at row 1.
        worldRows()[row].performClick()
        val intent = shadowOf(main.get()).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(WorldTimeActivity::class.java, intent).setup().get()
    }

    @Test
    fun openedCityShowsItsTimeAndDateText() {
        CityStore.insertCity(CityItem(252, "GMT+08:00", "北京", "beijing"))
        val before = TimeFormatter.getZonesTime("GMT+08:00")
        val screen = openCity(1)
        val root = screen.window.decorView
        assertEquals("北京", text(root, R.id.tv_name))
        // Hour and minute are separate texts and are joined here for the check that tolerates a
        // minute change.
        assertShownBetween(before, text(root, R.id.tv_hour) + ":" + text(root, R.id.tv_minute), "GMT+08:00")
        assertTrue(text(root, R.id.tv_date).matches(Regex("昨天|今天|明天")))
        assertTrue(text(root, R.id.tv_real_time).isNotEmpty())
    }

    @Test
    fun deleteCityAfterConfirmButNotTheCurrentZone() {
        CityStore.insertCity(CityItem(252, "GMT+08:00", "北京", "beijing"))
        val screen = openCity(1)
        click(screen.window.decorView, R.id.bt_delete_city)
        // Confirming in the dialog deletes the city, closes the screen and sets RESULT_OK.
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_sure)
        assertTrue(CityStore.getCityList().isEmpty())
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        val current = openCity(0)
        // The current-zone screen hides the delete container.
        assertEquals(View.GONE, current.findViewById<View>(R.id.ll_delete_city).visibility)
    }

    @Test
    fun stopwatchStartsPausesResumesTakesLapsAndResets() {
        val root = openTab<StopwatchFragment>(2).requireView()
        fun now() = SystemClock.elapsedRealtime()
        fun fmt(ms: Long) = TimeFormatter.formatStopwatchTime(ms)
        // Read before start; the clock moves only through idle, so t0 is also the start time.
        val t0 = now()
        click(root, R.id.bt_stopwatch_start)
        idle(1500)
        val t1 = now()
        click(root, R.id.bt_stopwatch_lap)
        idle(500)
        val t2 = now()
        click(root, R.id.bt_stopwatch_lap)
        val laps = rows(root.findViewById(R.id.rcv_lap))
        // Laps are listed newest first: lap 2 shows its own 500 ms split, 00:00.50, and the 2000
        // ms total, 00:02.00.
        assertEquals(listOf("计次2", fmt(t2 - t1), fmt(t2 - t0)),
            listOf(R.id.textView40, R.id.textView42, R.id.textView43).map { text(laps[0], it) })
        // Lap 1's split is the first 1500 ms, 00:01.50.
        assertEquals(fmt(t1 - t0), text(laps[1], R.id.textView42))

        idle(100)
        val t3 = now()
        // Pressing start again pauses at 2100 ms, and the display stays at 00:02.10 while another
        // second passes.
        click(root, R.id.bt_stopwatch_start)
        idle(1000)
        assertEquals(fmt(t3 - t0), text(root, R.id.tv_stopwatch_time))
        assertEquals("继续", text(root, R.id.bt_stopwatch_start))
        val t4 = now()
        click(root, R.id.bt_stopwatch_start)
        idle(250)
        val t5 = now()
        // After running 250 ms more and pausing again, the total is 2100 + 250 = 2350 ms, shown as
        // 00:02.35.
        click(root, R.id.bt_stopwatch_start)
        assertEquals(fmt(t3 - t0 + t5 - t4), text(root, R.id.tv_stopwatch_time))

        // While paused, the lap button becomes reset, and pressing it clears the time and every
        // lap.
        assertEquals("复位", text(root, R.id.bt_stopwatch_lap))
        click(root, R.id.bt_stopwatch_lap)
        assertEquals("00:00.00", text(root, R.id.tv_stopwatch_time))
        assertEquals(0, rows(root.findViewById(R.id.rcv_lap)).size)
    }

    @Test
    fun timerCountsDownPausesCancelsAndTellsAtZero() {
        val root = openTab<TimerFragment>(3).requireView()
        dragQuarter(root.findViewById(R.id.timer_dial))
        // A quarter turn sets 15 minutes.
        assertEquals("15:00", text(root, R.id.tv_timer_time))
        click(root, R.id.bt_timer_start)
        idle(2300)
        // 2.3 s after start, two whole seconds have counted down.
        assertEquals("14:58", text(root, R.id.tv_timer_time))
        // A second press pauses, and five more seconds change nothing.
        click(root, R.id.bt_timer_start)
        idle(5000)
        assertEquals("14:58", text(root, R.id.tv_timer_time))
        click(root, R.id.bt_timer_reset)
        // Reset restores the time that was set, not zero.
        assertEquals("15:00", text(root, R.id.tv_timer_time))

        click(root, R.id.bt_timer_start)
        // Runs the full 15 minutes plus 0.5 s.
        idle(15 * 60_000L + 500)
        // At zero the toast appears, the button returns to its start label and the time returns to
        // the 15:00 that was set.
        assertEquals("计时结束", ShadowToast.getTextOfLatestToast())
        assertEquals("开始", text(root, R.id.bt_timer_start))
        assertEquals("15:00", text(root, R.id.tv_timer_time))
    }

    @Test
    fun timerPresetIsSavedUnderALabelLoadedByTapAndDeletedInEditMode() {
        val root = openTab<TimerFragment>(3).requireView()
        val dial = root.findViewById<TimerDialView>(R.id.timer_dial)
        dragQuarter(dial)
        click(root, R.id.bt_timer_add)
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The label has spaces around it, and the preset list shows it trimmed.
        dialog.findViewById<EditText>(R.id.et_input).setText(" 跑步 ")
        click(dialog, R.id.tv_sure)
        // The preset stores the dial setting as 900 seconds.
        assertEquals(900, TimerStore.getTimerList().single().seconds)
        val rcv = root.findViewById<RecyclerView>(R.id.rcv_timer_preset)
        assertEquals("跑步", text(rows(rcv)[0], R.id.textView90))

        dragQuarter(dial)
        // A second quarter drag adds to the setting, making 30 minutes.
        assertEquals("30:00", text(root, R.id.tv_timer_time))
        rows(rcv)[0].performClick()
        // Tapping the preset loads its 15 minutes back.
        assertEquals("15:00", text(root, R.id.tv_timer_time))

        click(root, R.id.bt_timer_edit)
        // Edit mode gives each row a delete view, and using it removes the preset from both the
        // store and the list.
        click(rows(rcv)[0], R.id.del_edit_view)
        assertTrue(TimerStore.getTimerList().isEmpty())
        assertEquals(0, rows(rcv).size)
    }
}
