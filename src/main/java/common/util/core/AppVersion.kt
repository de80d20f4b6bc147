/*
 * Returns the installed package's versionName, or an empty string when the package declares none.
 */
package common.util.core

import com.braronor.ikjsgds.AppContextHolder

object AppVersion {
    fun versionName(): String {
        val context = AppContextHolder.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
