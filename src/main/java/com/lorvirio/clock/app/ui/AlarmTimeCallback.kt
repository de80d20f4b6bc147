/*
 * Splits a total of picked minutes into hours and minutes for the dial, for example 125 gives 2
 * and 5.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import com.widget.dialog.TimePickerDialog

class AlarmTimeCallback(private val activity: AlarmEditActivity) : TimePickerDialog.Callback {
    override fun sure(minute: Int) {
        activity.initAngle(minute / 60, minute % 60)
    }
}
