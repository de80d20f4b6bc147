/*
 * Produces one device id string for the app; getDeviceId and getUniqueDeviceId always return the
 * same value.
 */
package common.util.core

import android.provider.Settings
import java.util.UUID

import com.braronor.ikjsgds.AppContextHolder

object DeviceUtils {
    // ANDROID_ID, or else a random id made once and kept
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(AppContextHolder.context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        var id = SpHelper.getString("device_unique_id")
        // Only the first call without an ANDROID_ID creates the UUID. Every later call returns the
        // stored one until the preferences are cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            SpHelper.putString("device_unique_id", id)
        }
        return id
    }

    fun getDeviceId(): String = getUniqueDeviceId()
}
