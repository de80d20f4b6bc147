/*
 * Reads the app's own ApplicationInfo with GET_META_DATA, without which metaData is not filled in.
 * A numeric meta-data value is turned into text by toString.
 */
package common.util.core

import android.content.Context
import android.content.pm.PackageManager

object AppApi {
    // The manifest's UMENG_CHANNEL meta-data, or "official".
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: "official"
    }
}
