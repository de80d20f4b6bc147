/*
 * Takes the text confirmed in an input dialog as the alarm's label, keeping the old label when the
 * input is null or empty.
 */
package com.lorvirio.clock.app.ui

import com.lorvirio.ui.AlarmEditActivity
import android.text.TextUtils
import android.widget.TextView
import com.widget.dialog.InputDialog
import com.jf.alarm.hammer.R

class AlarmNameCallback(private val activity: AlarmEditActivity) : InputDialog.Callback {
    override fun sure(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            activity.selectLabel = text!!
        }
        // This runs even for empty input, so the view gets the label that is still in place.
        activity.findViewById<TextView>(R.id.tv_alarm_name).setText(activity.selectLabel)
    }
}
