/*
 * Runs an action once its runtime permissions are held. requestPermissions checks the grants, and
 * if any are missing it adds a headless RequestFragment. The fragment's result either runs the
 * action, or stores the permissions and activity and shows a tip dialog that leads to the app's
 * settings page. After the user returns, handleCameraPermissionResult rechecks the stored
 * permissions and runs its action only when all of them are granted, then clears the stored state.
 * The pending fields are shared across the whole process, so a newer denial replaces an older one.
 */
package appkit.permission.helper

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.permission.ui.dialog.PermissionTipDialog
import java.lang.ref.WeakReference

/**
 * 运行时权限：已授予则直接执行；否则请求，拒绝时弹出去设置的提示，回来后再执行。
 */
object PermissionHelper {

    /**
     * These are set only when a request is denied. The weak reference lets a finished activity be
     * collected while the pending state waits.
     */
    private var pending: Array<String>? = null
    private var pendingActivity: WeakReference<FragmentActivity>? = null

    fun checkPermission(activity: FragmentActivity, action: () -> Unit) {
        // No permission is checked here. The action runs only while the activity is neither
        // finishing nor destroyed.
        if (!activity.isFinishing && activity.lifecycle.currentState != Lifecycle.State.DESTROYED) action()
    }

    /**
     * Same as checkPermission.
     */
    fun runWithPermission(activity: FragmentActivity, action: () -> Unit) = checkPermission(activity, action)

    fun requestPermission(activity: FragmentActivity, action: () -> Unit) =
        requestPermissions(activity, storagePermissions(), 1, action)

    fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, requestCode: Int, action: () -> Unit) {
        // When every permission is already granted, the action runs at once and no fragment is
        // added. An empty array also counts as granted.
        if (allGranted(activity, permissions)) {
            action()
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = permissions
        fragment.requestCode = requestCode
        // This runs after the fragment has removed itself.
        fragment.onResult = { granted ->
            if (granted) {
                action()
            } else {
                pending = permissions
                pendingActivity = WeakReference(activity)
                // The tip dialog is type 1 when CAMERA is among the permissions, as with
                // getCameraPermissions, and type 2 otherwise, as with storage.
                PermissionTipDialog(activity, if (Manifest.permission.CAMERA in permissions) 1 else 2).apply {
                    setCallback(object : PermissionTipDialog.Callback {
                        override fun onSetting() {
                            // The result reaches the activity's onActivityResult with the same
                            // requestCode. It is handleCameraPermissionResult that rechecks the
                            // stored permissions afterwards.
                            activity.startActivityForResult(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}")),
                                requestCode
                            )
                        }
                    })
                }.show()
            }
        }
        // commitAllowingStateLoss lets the request start even after the activity's state has been
        // saved.
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss()
    }

    /**
     * On API 28 and below, WRITE_EXTERNAL_STORAGE is added next to CAMERA.
     */
    fun getCameraPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else arrayOf(Manifest.permission.CAMERA)

    fun requiredPermissions(): Array<String> = storagePermissions()

    /**
     * Both getters return 2, while requestPermission uses 1.
     */
    fun getCameraRequestCode(): Int = 2

    fun permissionRequestCode(): Int = 2

    fun handleCameraPermissionResult(action: () -> Unit) {
        // With nothing pending or the activity already collected, it returns without running the
        // action. If some permission is still missing, the state is kept so a later call can try
        // again.
        val perms = pending ?: return
        val activity = pendingActivity?.get() ?: return
        if (allGranted(activity, perms)) {
            pending = null
            pendingActivity = null
            action()
        }
    }

    /**
     * Same as handleCameraPermissionResult.
     */
    fun runWhenGranted(action: () -> Unit) = handleCameraPermissionResult(action)

    /**
     * Chooses by API level: READ_MEDIA_IMAGES on 33 and up, READ_EXTERNAL_STORAGE on 29 to 32, and
     * read plus write below 29.
     */
    private fun storagePermissions(): Array<String> = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun allGranted(activity: FragmentActivity, permissions: Array<String>) =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    /** 无界面的 Fragment，发起请求并接收结果后移除自己。 */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var requestCode = 0
        var onResult: ((Boolean) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment recreated by the system comes back without onResult. It then removes
            // itself instead of asking again.
            if (onResult == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            else requestPermissions(permissions, requestCode)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // Empty grantResults, which happens when the request is interrupted, counts as denied.
            onResult?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }
}
