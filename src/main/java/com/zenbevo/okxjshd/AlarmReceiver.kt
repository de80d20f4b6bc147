/*
 * Turns a broadcast carrying an alarm_id extra into a start of AlarmActivity with that id;
 * broadcasts without extras or without that key only log a separator.
 */
package com.zenbevo.okxjshd

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.lorvirio.ui.AlarmActivity

class AlarmReceiver : BroadcastReceiver() {
    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("AlarmReceiver", "---------------------")
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("alarm_id")) {
                Log.e("AlarmReceiver", "ALARM_ID")
                // The key is known to exist here, so -1 comes back only if the stored value is not
                // an Int.
                val alarmId = intent.getIntExtra("alarm_id", -1)
                val alarmIntent = Intent(context, AlarmActivity::class.java)
                // NEW_TASK is required because a receiver's Context is not an Activity.
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                alarmIntent.putExtra("alarm_id", alarmId)
                context.startActivity(alarmIntent)
            }
        }
    }
}
