/*
 * On confirm, deletes the shared AlarmEditActivity.alarm, tells any registered edit listener
 * "delete_alarm", then closes the screen.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import com.widget.dialog.ConfirmDialog
import com.dramevel.poiyuetxs.data.AlarmRepository

class DeleteAlarmCallback(private val activity: AlarmEditActivity) : ConfirmDialog.Callback {
    override fun onClick() {
        AlarmRepository.deleteAlarm(AlarmEditActivity.alarm)
        AlarmEditActivity.editAlarmInterface?.edit("delete_alarm")
        activity.finish()
    }
}
