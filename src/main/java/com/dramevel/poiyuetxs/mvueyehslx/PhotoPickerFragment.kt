/*
 * Builds a screen of image buttons, each of which opens another activity after passing through
 * PermissionHelper callbacks. The report button only goes through checkPermission before calling
 * the imported helper with FeedbackActivity and a "jubao_type" pair. Three picker buttons nest
 * requestPermission inside checkPermission and then open FunctionalDisplayActivity with their own
 * "type" value. The camera button requests camera permissions under a request code, and
 * onActivityResult sends that same code back through PermissionHelper so openCamera can still run
 * once the result returns. requireView() throws when the fragment has no view, so initJkView must
 * run after the view exists.
 */
package com.dramevel.poiyuetxs.mvueyehslx

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import appkit.permission.helper.PermissionHelper
import common.util.core.TopBarHelper
import common.util.core.ViewClickBinder
import com.jf.alarm.hammer.R
import com.dramevel.poiyuetxs.functionaldisplay.FunctionalDisplayActivity
import com.lorvirio.app.ui.adapter.CameraActivity
import com.lorvirio.app.activity.FeedbackActivity
import com.lorvirio.ui.base.BaseFragment
import u436u3091u3091u30e0u436u3091u3091u436u436.u3091u30e0u307du307du30e0u30e0u436u436u3091.u3091u30e0u307du307du30e0u30e0u436u436u3091.u30e0u307du3091u3091u307du436u436u307du307du30e0.u3091u30e0u307du307du30e0u30e0u436u436u3091

class PhotoPickerFragment : BaseFragment() {

    override fun setJkLayoutResId() = R.layout.fragment_photo

    override fun initJkView() {
        // Top bar setup
        TopBarHelper.setup(requireActivity(), requireView().findViewById(R.id.tv_title))

        // Click listeners
        ViewClickBinder.setOnEventClickListener(requireView().findViewById<ImageView>(R.id.iv_jb), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Unlike the other buttons, this branch makes no second permission request inside
                // the checkPermission callback.
                PermissionHelper.checkPermission(requireActivity()) {
                    // Pass "jubao_type" extra and redirect to FeedbackActivity
                    u3091u30e0u307du307du30e0u30e0u436u436u3091.ムゑぽぽぽムム(requireActivity(), FeedbackActivity::class.java, arrayOf("jubao_type" to 11))
                }
            }
        })
        ViewClickBinder.setOnEventClickListener(requireView().findViewById<AppCompatImageView>(R.id.im_mhl), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.checkPermission(requireActivity()) {
                    // The picker is only reached from inside requestPermission's callback, which
                    // itself runs inside checkPermission's callback, so both steps stand between
                    // the click and the new screen.
                    PermissionHelper.requestPermission(requireActivity()) { startPickerWithType(1) }
                }
            }
        })
        ViewClickBinder.setOnEventClickListener(requireView().findViewById<AppCompatImageView>(R.id.im_rxtx), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.checkPermission(requireActivity()) {
                    PermissionHelper.requestPermission(requireActivity()) { startPickerWithType(13) }
                }
            }
        })
        // Follows the same path as the two buttons above and differs only in the type value, here
        // 2.
        ViewClickBinder.setOnEventClickListener(requireView().findViewById<AppCompatImageView>(R.id.im_lzpxf), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.checkPermission(requireActivity()) {
                    PermissionHelper.requestPermission(requireActivity()) { startPickerWithType(2) }
                }
            }
        })
        ViewClickBinder.setOnEventClickListener(requireView().findViewById<AppCompatImageView>(R.id.im_decal), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                PermissionHelper.checkPermission(requireActivity()) {
                    // Passes an explicit camera permission list and request code; onActivityResult
                    // matches this same code.
                    PermissionHelper.requestPermissions(requireActivity(), PermissionHelper.getCameraPermissions(), PermissionHelper.getCameraRequestCode()) { openCamera() }
                }
            }
        })
    }
    /**
     * 处理权限请求回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are only handed to super. A result whose code equals
        // getCameraRequestCode() goes to handleCameraPermissionResult, which is given openCamera
        // as its callback.
        if (requestCode == PermissionHelper.getCameraRequestCode()) {
            PermissionHelper.handleCameraPermissionResult { openCamera() }
        }
    }
    override fun initJkData() {}
    override fun onResume() {super.onResume()}
    fun openCamera() {
        startActivity(Intent(requireActivity(), CameraActivity::class.java).apply {
            // The camera screen is always opened with type 100 and isCameraToGallery false.
            putExtra("type", 100)
            putExtra("isCameraToGallery", false)
        })
    }


    /**
     * All three picker buttons route through here with isCameraToGallery set to false.
     */
    private fun startPickerWithType(type: Int) {
        startPicker(type, false)
    }

    /**
     * Only type is written to the intent, so startPickerWithType(13) opens
     * FunctionalDisplayActivity with the extra "type" = 13.
     */
    fun startPicker(type: Int, isCameraToGallery: Boolean) {
        startActivity(
            Intent(requireActivity(), FunctionalDisplayActivity::class.java).putExtra(
                "type",
                type
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
