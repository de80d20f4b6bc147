/*
 * Sets Glide's app-wide default request options. When Glide builds, applyOptions picks a bitmap
 * decode format based on whether the device reports itself as low-RAM, and applyRequestOptions
 * writes that format, plus a ban on hardware bitmaps, into one RequestOptions that becomes the
 * builder's default. Modules declared in the manifest are not scanned.
 */
package com.braronor.ikjsgds

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class GlideOptionsModule : AppGlideModule() {

    /**
     * 不解析清单中声明的GlideModule
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    /**
     * 为构建器设置默认的RequestOptions
     */
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //适配低端手机  判断当前设备是否是低内存设备
        val isLowMemoryDevice = activityManager.isLowRamDevice
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 1000x1000 bitmap takes
        // about 2 MB instead of 4 MB.
        val decodeFormat: DecodeFormat = if (isLowMemoryDevice) {
            //低内存设备，采用RGB_565  (内存减半)
            DecodeFormat.PREFER_RGB_565
        } else {
            DecodeFormat.PREFER_ARGB_8888
        }
        applyRequestOptions(requestOptions, decodeFormat, builder)
    }

    /**
     * 设置位图格式并禁用硬件位图，再作为构建器的默认RequestOptions
     */
    @SuppressLint("CheckResult")
    fun applyRequestOptions(requestOptions: RequestOptions, decodeFormat: DecodeFormat, builder: GlideBuilder) {
        // The returned values are discarded; the same requestOptions instance is the one handed to
        // the builder below.
        requestOptions.format(decodeFormat) //设置默认的位图编码格式
        requestOptions.disallowHardwareConfig()
        builder.setDefaultRequestOptions(requestOptions)
    }

}
