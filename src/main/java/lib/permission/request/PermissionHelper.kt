/*
 * request captures the permission names in a Request, and subscribe decides per call. It first
 * works out which permissions are still missing and answers at once if none are. Otherwise it
 * registers a one-off launcher on the activity's result registry, launches it, and unregisters it
 * inside its own result callback.
 */
package lib.permission.request

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions and answers once per subscribe, with all of them together.
 * Storage permissions the running system no longer uses count as granted.
 */
class PermissionHelper(private val activity: ComponentActivity) {

    class Permission(val granted: Boolean)

    class Request internal constructor(private val activity: ComponentActivity, private val permissions: Array<out String>) {
        fun subscribe(onResult: (Permission) -> Unit) {
            // On SDK 33, asking for READ_EXTERNAL_STORAGE and CAMERA with CAMERA already granted
            // gives an empty list and an immediate true.
            val missing = permissions.filter { !obsolete(it) && ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
            if (missing.isEmpty()) {
                onResult(Permission(true))
                return
            }
            // Declared before assignment so the result callback can refer to the launcher and
            // unregister it.
            var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
            // This register form takes no LifecycleOwner, so it may be called at any time but has
            // to be unregistered by hand.
            launcher = activity.activityResultRegistry.register(
                "lib.permission.request#" + seq++, ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher?.unregister()
                // Only the missing names are judged; already granted and obsolete ones were never
                // requested.
                onResult(Permission(missing.all { result[it] == true }))
            }
            launcher.launch(missing.toTypedArray())
        }

        /**
         * WRITE_EXTERNAL_STORAGE is still requested on SDK 28 but skipped from 29.
         * READ_EXTERNAL_STORAGE is skipped from 33.
         */
        private fun obsolete(permission: String) =
            (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= 29) ||
                (permission == Manifest.permission.READ_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= 33)
    }

    fun request(vararg permissions: String): Request = Request(activity, permissions)

    private companion object {
        // Shared by every helper and never reset; it is only read and increased in subscribe.
        var seq = 0
    }
}
