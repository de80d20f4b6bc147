/*
 * Each test drives AlarmScheduler and AlarmRepository directly. Results are read from return
 * values, the shadow AlarmManager's scheduled list, or the latest shadow toast. Week masks use bit
 * 0 for Monday through bit 6 for Sunday, while -1, -2 and 0 appear as non-weekly masks.
 */
package com.dramevel.poiyuetxs.data

import android.app.AlarmManager
import app.alarmclock.data.model.entity.common.shared.types.Alarm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The rules the alarm jobs rest on: next ring time, week-day mask, snooze delay, the alarm store. */
@RunWith(RobolectricTestRunner::class)
class AlarmRulesTest {
    /**
     * A getter, so every use fetches the shadow of the current application's AlarmManager instead
     * of holding one across tests.
     */
    private val am get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

    /**
     * Set before each test because Robolectric resets shadow state between tests.
     */
    @Before
    fun setUp() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    /**
     * Stops the Koin context after every test, so none carries over into the next one.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * min is minutes after midnight, where 11 * 60 is 11:00, and days is the week mask.
     */
    private fun alarm(id: Int, min: Int, days: Int, on: Boolean = true) =
        Alarm(id, min, days, on, "默认铃声", "content://ring", "闹钟$id", 80, 5)

    /**
     * clear() zeroes every field first, so seconds and milliseconds are 0 and the instant is in
     * the default time zone.
     */
    private fun at(day: Int, hour: Int, minute: Int): Long =
        Calendar.getInstance().apply { clear(); set(2025, Calendar.JANUARY, day, hour, minute) }.timeInMillis

    @Test
    fun theNextRingTimeFollowsTheWeekDaysAndTheOneShotMarkers() {
        val now = at(15, 10, 0) // Wednesday 10:00
        // One-shot -1 at 11:00 while it is 10:00 rings later the same day.
        assertEquals(at(15, 11, 0), AlarmScheduler.nextRingTime(alarm(1, 11 * 60, -1), now))
        assertEquals(at(16, 10, 0), AlarmScheduler.nextRingTime(alarm(1, 10 * 60, -2), now)) // not ahead: tomorrow
        // Mask 96 is 32 + 64, Saturday and Sunday. The first of them after Wednesday, day 15, is
        // Saturday, day 18.
        assertEquals(at(18, 7, 0), AlarmScheduler.nextRingTime(alarm(1, 7 * 60, 96), now)) // weekend
        // Mask 4 is Wednesday alone, and 11:00 is still ahead today.
        assertEquals(at(15, 11, 0), AlarmScheduler.nextRingTime(alarm(1, 11 * 60, 4), now)) // Wednesday
        // At 10:00, Wednesday 09:00 has passed, so the ring moves a full week on, to day 22.
        assertEquals(at(22, 9, 0), AlarmScheduler.nextRingTime(alarm(1, 9 * 60, 4), now))
        // Mask 1 is Monday. From Sunday 23:00, the next Monday 00:30 is 90 minutes later, on day
        // 20.
        assertEquals(at(20, 0, 30), AlarmScheduler.nextRingTime(alarm(1, 30, 1), at(19, 23, 0))) // Sunday night
    }

    @Test
    fun theTimeLeftIsShownInDaysHoursAndMinutes() {
        var c: Calendar
        var left: List<String>
        do { // again if the minute changed meanwhile
            c = Calendar.getInstance()
            val minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)
            // shl binds more loosely than + and %, so this is 1 shl ((DAY_OF_WEEK + 5) % 7).
            // Sunday (1) gives 1 shl 6 = 64, and Monday (2) gives 1 shl 0 = 1, matching the mask
            // bits.
            val today = 1 shl (c.get(Calendar.DAY_OF_WEEK) + 5) % 7
            // Alarm 1 rings 150 minutes from now, wrapping past midnight through % 1440. Alarm 2
            // is today at the current minute, which is no longer ahead, so it counts as a week
            // away.
            left = listOf(AlarmScheduler.scheduleNextAlarm(alarm(1, (minute + 150) % 1440, -1), false),
                AlarmScheduler.scheduleNextAlarm(alarm(2, minute, today), true))
        } while (Calendar.getInstance().get(Calendar.MINUTE) != c.get(Calendar.MINUTE))
        // The latest toast comes from the second call, the one passed true.
        assertEquals(listOf("2小时30分钟", "7天"), left)
        assertEquals("7天后响铃", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theWeekDayMaskReadsAsDays() {
        // addBit ORs, so 1 | 4 = 5; removeBit clears, so 5 without 1 leaves 4.
        assertEquals(5, AlarmRepository.addBit(1, 4))
        assertEquals(4, AlarmRepository.removeBit(5, 1))
        assertEquals("每天", AlarmScheduler.getAlarmSelectedDaysString(127))
        assertEquals("工作日", AlarmScheduler.getAlarmSelectedDaysString(31))
        assertEquals("周末", AlarmScheduler.getAlarmSelectedDaysString(96))
        // 69 is 1 + 4 + 64: Monday, Wednesday and Sunday.
        assertEquals("周一 周三 周日", AlarmScheduler.getAlarmSelectedDaysString(69))
        assertEquals("仅一次", AlarmScheduler.getAlarmSelectedDaysString(-1))
    }

    @Test
    fun theSnoozeDelayIsRoundedUpToFiveMinutesAndArmedApart() {
        // Rounded up to the next multiple of five: 6 → 10, 12 → 15, 18 → 20 and 26 → 30, while 5
        // and 25 stay.
        assertEquals(listOf(5, 10, 15, 20, 25, 30), listOf(5, 6, 12, 18, 25, 26).map { NumberFormatter.getDelayMinute(it) })
        val a = alarm(3, 7 * 60, 127).also { it.delayTimeInMinutes = 0 }
        AlarmScheduler.insertAlarm(a)
        val before = System.currentTimeMillis()
        // A zero delay still snoozes for one minute, so the trigger falls 60 to 65 seconds after
        // the time read before the call.
        AlarmScheduler.snoozeAlarm(a)
        assertEquals("1分钟后再次响铃", ShadowToast.getTextOfLatestToast())
        // Alarm 3's snooze carries request code 100003. The other scheduled entry is its regular
        // alarm from insertAlarm, hence two in all.
        val snooze = am.scheduledAlarms.single { shadowOf(it.operation).requestCode == 100003 }
        assertTrue(snooze.triggerAtTime - before in 60_000L..65_000L)
        assertEquals(2, am.scheduledAlarms.size)
        // Cancelling removes both the regular alarm and the snooze.
        AlarmScheduler.cancelAlarmClock(a)
        assertTrue(am.scheduledAlarms.isEmpty())
    }

    @Test
    fun onlyEnabledAlarmsThatCanStillRingAreRearmed() {
        AlarmRepository.insertAlarm(alarm(1, 7 * 60, 31))
        AlarmRepository.insertAlarm(alarm(2, 7 * 60, 31, on = false))
        AlarmRepository.insertAlarm(alarm(3, 0, -1)) // at 00:00: already rang today
        // Nothing is reported as next before rescheduleEnabledAlarms, even though three alarms are
        // stored.
        assertEquals("", AlarmScheduler.getNextAlarm())
        AlarmScheduler.rescheduleEnabledAlarms()
        // Only alarm 1 is armed: alarm 2 is disabled and alarm 3's single ring has no time left
        // today.
        assertEquals(listOf(1), am.scheduledAlarms.map { shadowOf(it.operation).savedIntent.getIntExtra("alarm_id", 0) })
        assertTrue(AlarmScheduler.getNextAlarm().endsWith("07:00"))
    }

    @Test
    fun theStoreInsertsUpdatesDeletesAndClearsOneShots() {
        AlarmRepository.insertAlarm(alarm(1, 60, 31))
        AlarmRepository.insertAlarm(alarm(2, 120, -1))
        AlarmRepository.insertAlarm(alarm(1, 90, 127)) // same id: replaced, moved to the end
        assertEquals(listOf(2 to 120, 1 to 90), AlarmRepository.alarmList.map { it.id to it.timeInMinutes })

        // An update replaces the whole entry with that id, every field included, even the enabled
        // flag.
        AlarmRepository.updateAlarm(Alarm(2, 150, -2, false, "t", "u", "l", 30, 10))
        assertEquals(Alarm(2, 150, -2, false, "t", "u", "l", 30, 10), AlarmRepository.getAlarmWithId(2))
        AlarmRepository.updateAlarm(alarm(9, 0, 1)) // no such id: nothing changes
        assertNull(AlarmRepository.getAlarmWithId(9))

        AlarmRepository.insertAlarm(alarm(3, 200, 0))
        // After clearAlarm only the mask-127 alarm remains. Alarm 2 (mask -2, disabled) and alarm
        // 3 (mask 0) are both gone.
        AlarmRepository.clearAlarm()
        assertEquals(listOf(1), AlarmRepository.alarmList.map { it.id })
        // deleteAlarm matches by id alone, since the argument's time and mask differ from the
        // stored alarm 1.
        AlarmRepository.deleteAlarm(alarm(1, 0, 0))
        assertTrue(AlarmRepository.alarmList.isEmpty())

        AlarmRepository.setAlarmId(4)
        AlarmRepository.setAlarmId(2) // editing an older alarm keeps the highest id
        assertEquals(4, AlarmScheduler.alarmId)
    }
}
