/*
 * One shared instance stores named on/off switches as booleans in the private push_config
 * preferences, reached through the application context.
 */
package app.common.util

import android.content.Context
import com.braronor.ikjsgds.AppContextHolder

/** Push switches, kept in the "push_config" preferences. */
class PushConfig private constructor() {
    companion object {
        private val instance = PushConfig()

        @JvmStatic
        fun getInstance(): PushConfig = instance
    }

    fun setSwitch(name: String, on: Boolean) {
        // apply writes to disk in the background, but the new value can be read back at once in
        // the same process.
        AppContextHolder.context.getSharedPreferences("push_config", Context.MODE_PRIVATE)
            .edit().putBoolean(name, on).apply()
    }
}
