/*
 * Writes a bitmap as a full-quality JPEG into a Sticker folder under the shared Pictures
 * directory, through MediaStore with a relative path on Android 10 and later and as a direct file
 * write before that.
 */
package core.core.util.core.view

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * 把图片以 JPEG 存入 Pictures/Sticker，返回文件路径；失败返回空串。
 */
object BitmapSaver {
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        // The name comes from the current millisecond, so two calls in the same millisecond get
        // the same name.
        val name = "sticker_${System.currentTimeMillis()}.jpg"
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sticker")
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/Sticker")
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return ""
                // The elvis fires only when no output stream opens, since use yields compress's
                // non-null Boolean.
                context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: return ""
            } else {
                dir.mkdirs()
                FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            }
            // Both branches report the path built from dir and name.
            File(dir, name).absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
