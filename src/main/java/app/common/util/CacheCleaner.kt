/*
 * Frees cache space through the shared application context, while the cache folders themselves
 * stay in place.
 */
package app.common.util

import com.braronor.ikjsgds.AppContextHolder
import java.io.File

/** Deletes the contents of the app's internal and external cache folders. */
class CacheCleaner {
    fun clear() {
        val context = AppContextHolder.context
        // When externalCacheDir is null it is dropped, and a folder whose listFiles returns null
        // is skipped.
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach(File::deleteRecursively)
        }
    }
}
