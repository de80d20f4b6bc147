// Stand-in for Umeng's MobclickAgent (not served by Maven Central): logs the event and sends nothing.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        Log.d("MobclickAgent", "onEvent $eventId")
    }
}
