/*
 * A single shared instance keeps activities in the order they were registered. register and
 * unregister maintain the list, and finishAll finishes every activity not already finishing and
 * then empties it.
 */
package lib.util.core

import android.app.Activity

/** The stack of live activities. */
class AppManager private constructor() {
    private val activities = ArrayList<Activity>()

    companion object {
        private val INSTANCE = AppManager()
        @JvmStatic fun getInstance(): AppManager = INSTANCE
    }

    fun register(activity: Activity) {
        activities.add(activity)
    }

    fun unregister(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        // Iterating a copy keeps the loop valid if finishing leads an activity to unregister
        // itself, which would change the list mid-loop.
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }
}
