/*
 * A stateless helper. A relative path such as "a.jpg" becomes that name under the process's
 * working directory.
 */
package appkit.media.util

import java.io.File

object MediaPathHelper {
    // A content:// uri stays as it is; a file path becomes absolute.
    fun toMediaPath(path: String?): String? = when {
        path == null -> null
        path.startsWith("content://") -> path
        else -> File(path).absolutePath
    }
}
