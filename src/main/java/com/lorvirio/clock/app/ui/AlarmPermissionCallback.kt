/*
 * Handles the permission message dialog. Cancel goes on to add the alarm, but only for the
 * "addAlarm" request.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.permission.ui.dialog.MessageDialog

class AlarmPermissionCallback(private val permissionType : String,
                              private val activity : AlarmEditActivity) : MessageDialog.Callback{

    override fun cancel() {
        if (permissionType == "addAlarm"){
            activity.toAddAlarm()
        }
    }

    override fun open() {
        // The "package" URI with this app's name opens this app's own details page in system
        // settings.
        val uri = Uri.fromParts("package", activity.packageName, null)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        activity.startActivity(intent)
    }
}
