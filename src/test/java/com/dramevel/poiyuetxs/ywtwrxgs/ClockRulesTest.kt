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
import java.util.TimeZone

/** The rules beneath the clock tabs: angle, zone and date conversions, the stores, pinyin. */
@RunWith(RobolectricTestRunner::class)
class ClockRulesTest {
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
        assertEquals("18:7", TimeFormatter.getAngleToTime(543.75f))
        assertEquals("18:5", TimeFormatter.getAngleToTime(543.75f, true))
        // Timer: 360 degrees = 60 min, (minutes, seconds) round-trips through the angle.
        assertEquals(90f, TimeFormatter.getMinuteFloatAngle(15, 0))
        for (sec in 0 until 7200 step 7) {
            val angle = TimeFormatter.getMinuteFloatAngle(sec / 60, sec % 60)
            assertEquals("${sec / 60}:${sec % 60}", TimeFormatter.getMinuteAngleToTime(angle))
        }
        assertEquals("01:02:03.45", TimeFormatter.formatStopwatchTime(3723450))
        assertEquals("01:01.23", TimeFormatter.formatStopwatchTime(61230))
    }

    @Test
    fun zoneTimesAndDayTextsFollowTheOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:00"))
        val utc = Calendar.getInstance()
        val kolkata = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"))
        assertEquals(String.format("%02d:%02d", kolkata.get(Calendar.HOUR_OF_DAY), kolkata.get(Calendar.MINUTE)),
            TimeFormatter.getZonesTime("GMT+05:30"))
        // The directory's Indian cities are on India Standard Time.
        for (city in listOf("孟买", "新德里")) {
            assertEquals("GMT+05:30", ZoneDirectory.zoneList.single { it.title == city }.zoneTime)
        }
        assertTrue(TimeFormatter.getFormattedDate("GMT+00:00").startsWith("今天-北京时间"))
        fun day(zone: String) = Calendar.getInstance(TimeZone.getTimeZone(zone)).get(Calendar.DAY_OF_WEEK)
        val today = utc.get(Calendar.DAY_OF_WEEK)
        val ahead = if (day("GMT+01:00") == today) "今天" else "明天"
        assertEquals("$ahead-比我们快1小时", TimeFormatter.getFormattedDate("GMT+01:00"))
        val behind = if (day("GMT-03:00") == today) "今天" else "昨天"
        assertEquals("$behind-比我们慢3小时", TimeFormatter.getFormattedDate("GMT-03:00"))
    }

    @Test
    fun cityStoreInsertsReplacesByIdAndDeletes() {
        val a = CityItem(1, "GMT+08:00", "北京", "beijing")
        val b = CityItem(2, "GMT+09:00", "东京", "dongjing")
        CityStore.insertCity(a)
        CityStore.insertCity(b)
        val a2 = a.copy(nickName = "北京2")
        CityStore.insertCity(a2)
        assertEquals(listOf(b, a2), CityStore.getCityList())
        CityStore.deleteCityList(b.copy(nickName = "x"))
        assertEquals(listOf(a2), CityStore.getCityList())
        CityStore.deleteCityList(a)
        assertTrue(CityStore.getCityList().isEmpty())
    }

    @Test
    fun timerStoreInsertsReplacesByIdDeletesAndClears() {
        TimerStore.insertTimer(TimerItem(1, "跑步", 900))
        TimerStore.insertTimer(TimerItem(2, "阅读", 1800))
        TimerStore.insertTimer(TimerItem(1, "跑步", 600))
        assertEquals(listOf(2, 1), TimerStore.getTimerList().map { it.id })
        assertEquals(600, TimerStore.getTimerWithId(1)!!.seconds)
        TimerStore.deleteTimerList(2)
        assertNull(TimerStore.getTimerWithId(2))
        TimerStore.clearTimer()
        assertTrue(TimerStore.getTimerList().isEmpty())
    }

    @Test
    fun pinyinSpellsHanziAndKeepsOtherCharactersLowerCase() {
        assertEquals("beijing", PinYinUtil.getPinYin("北京"))
        assertEquals("lvsha", PinYinUtil.getPinYin("绿沙"))
        assertEquals("atlantic/faeroe", PinYinUtil.getPinYin("Atlantic/Faeroe"))
        val names = listOf("纽约", "阿皮亚", "北京").sortedBy { PinYinUtil.getPinYin(it) }
        assertEquals(listOf("阿皮亚", "北京", "纽约"), names)
    }
}
