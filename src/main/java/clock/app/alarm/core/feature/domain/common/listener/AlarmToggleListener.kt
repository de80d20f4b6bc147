/*
 * A one-method callback whose implementers receive the Alarm from the toggled row.
 */
package clock.app.alarm.core.feature.domain.common.listener

import app.alarmclock.data.model.entity.common.shared.types.Alarm

// A list row's switch was flipped.
interface AlarmToggleListener {
    fun alarmToggled(alarm: Alarm)
}
