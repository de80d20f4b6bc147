/*
 * Checks the rules beneath the clock tabs: dial angle conversions for the world clock and the
 * timer, the stopwatch time format, zone times and day texts, the city and timer stores, and
 * pinyin spelling. The zone test sets the default time zone to GMT so the offsets count from zero,
 * and tearDown puts the saved zone back. Every read of the wall clock goes through inOneSecond, so
 * the test's own calendar and the app's text come from the same second.
 */
package com.dramevel.poiyuetxs.ywtwrxgs

import com.dramevel.poiyuetxs.data.CityStore
import com.dramevel.poiyuetxs.data.TimeFormatter
import com.dramevel.poiyuetxs.data.TimerStore
import com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.terejjs.TimerItem
import com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa.CityItem
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.data.ZoneDirectory
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.util.PinYinUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The rules beneath the clock tabs: angle, zone and date conversions, the stores, pinyin. */
@RunWith(RobolectricTestRunner::class)
class ClockRulesTest {
    /**
     * Captured when the test class is built, so the zone a test changes can be restored; the
     * default zone is global to the JVM.
     */
    private val savedZone = TimeZone.getDefault()

    @After
    fun tearDown() {
        TimeZone.setDefault(savedZone)
        stopKoin()
    }

    @Test
    fun dialAnglesConvertBothWays() {
        // World clock: 720 degrees = 24 h.
        assertEquals(543.5f, TimeFormatter.getFloatAngle(18, 7))
        // 543.75 is 18 hours plus 3.75 degrees, which is 7.5 minutes, and it reads back as minute
        // 7 with no zero padding.
        assertEquals("18:7", TimeFormatter.getAngleToTime(543.75f))
        // With the flag set, the same angle reads back as minute 5.
        assertEquals("18:5", TimeFormatter.getAngleToTime(543.75f, true))
        // Timer: 360 degrees = 60 min; 1:01 round-trips although its float angle reads back as 60.99... s.
        assertEquals(90f, TimeFormatter.getMinuteFloatAngle(15, 0))
        assertEquals("1:1", TimeFormatter.getMinuteAngleToTime(TimeFormatter.getMinuteFloatAngle(1, 1)))
        // 3723450 ms is 1 h 2 min 3.45 s; 61230 ms is 1 min 1.23 s, and that text leaves out the
        // zero hour.
        assertEquals("01:02:03.45", TimeFormatter.formatStopwatchTime(3723450))
        assertEquals("01:01.23", TimeFormatter.formatStopwatchTime(61230))
    }

    /** Runs [block] again until no wall-clock second ticks over during it, so our clock reads and the app's agree. */
    private fun <T> inOneSecond(block: () -> T): T {
        while (true) {
            // Whole seconds since the epoch, taken before and after the block and compared.
            val second = Date().time / 1000
            val result = block()
            if (Date().time / 1000 == second) return result
        }
    }

    @Test
    fun zoneTimesAndDayTextsFollowTheOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:00"))
        fun cal(zone: String) = Calendar.getInstance(TimeZone.getTimeZone(zone))
        // Asia/Kolkata keeps a fixed +05:30 offset with no daylight saving, so its HH:mm must
        // equal the GMT+05:30 text.
        val (kolkata, shown) = inOneSecond { cal("Asia/Kolkata") to TimeFormatter.getZonesTime("GMT+05:30") }
        assertEquals(String.format("%02d:%02d", kolkata.get(Calendar.HOUR_OF_DAY), kolkata.get(Calendar.MINUTE)), shown)
        // The directory's Indian cities are on India Standard Time.
        for (city in listOf("孟买", "新德里")) {
            assertEquals("GMT+05:30", ZoneDirectory.zoneList.single { it.title == city }.zoneTime)
        }
        val zones = listOf("GMT+00:00", "GMT+01:00", "GMT-03:00")
        val (days, texts) = inOneSecond {
            // Reads the weekday in each zone and the app's text for that zone within one second,
            // so a midnight crossing cannot separate them.
            zones.map { cal(it).get(Calendar.DAY_OF_WEEK) } to zones.map { TimeFormatter.getFormattedDate(it) }
        }
        // The zone equal to the default gets the today prefix followed by the local-time label.
        assertTrue(texts[0].startsWith("今天-北京时间"))
        // One hour ahead counts as tomorrow only when its weekday differs from the weekday at GMT.
        assertEquals((if (days[1] == days[0]) "今天" else "明天") + "-比我们快1小时", texts[1])
        assertEquals((if (days[2] == days[0]) "今天" else "昨天") + "-比我们慢3小时", texts[2])
    }

    @Test
    fun cityStoreInsertsReplacesByIdAndDeletes() {
        val a = CityItem(1, "GMT+08:00", "北京", "beijing")
        val b = CityItem(2, "GMT+09:00", "东京", "dongjing")
        CityStore.insertCity(a)
        CityStore.insertCity(b)
        val a2 = a.copy(nickName = "北京2")
        // This has the same id as a, so it replaces a, and the replacement is placed after b.
        CityStore.insertCity(a2)
        assertEquals(listOf(b, a2), CityStore.getCityList())
        // Deletion matches by id, so a copy of b with another nickname still removes b.
        CityStore.deleteCity(b.copy(nickName = "x"))
        assertEquals(listOf(a2), CityStore.getCityList())
        // For the same reason, a with its old nickname removes a2.
        CityStore.deleteCity(a)
        assertTrue(CityStore.getCityList().isEmpty())
    }

    @Test
    fun timerStoreInsertsReplacesByIdDeletesAndClears() {
        TimerStore.insertTimer(TimerItem(1, "跑步", 900))
        TimerStore.insertTimer(TimerItem(2, "阅读", 1800))
        // This replaces timer 1 and moves it after timer 2.
        TimerStore.insertTimer(TimerItem(1, "跑步", 600))
        assertEquals(listOf(2, 1), TimerStore.getTimerList().map { it.id })
        assertEquals(600, TimerStore.getTimerWithId(1)!!.seconds)
        TimerStore.deleteTimer(2)
        // An id that is not stored gives null.
        assertNull(TimerStore.getTimerWithId(2))
        TimerStore.clearTimer()
        assertTrue(TimerStore.getTimerList().isEmpty())
    }

    @Test
    fun pinyinSpellsHanziAndKeepsOtherCharactersLowerCase() {
        assertEquals("beijing", PinYinUtil.getPinYin("北京"))
        // The pinyin has no spaces or tones and writes ü as v.
        assertEquals("lvsha", PinYinUtil.getPinYin("绿沙"))
        // Characters that are not hanzi are lowercased, and the slash is kept.
        assertEquals("atlantic/faeroe", PinYinUtil.getPinYin("Atlantic/Faeroe"))
    }
}
