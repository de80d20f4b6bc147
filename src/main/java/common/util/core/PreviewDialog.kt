/*
 * Builds its single ImageView in code instead of from a layout. FIT_CENTER scales the whole
 * picture to fit the screen with its aspect ratio kept, so nothing is cropped.
 */
package common.util.core

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import androidx.annotation.DrawableRes

// A full-screen picture (an alarm theme); a tap closes it.
class PreviewDialog(activity: Activity, @DrawableRes private val imageRes: Int) :
    Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        val image = ImageView(activity)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setImageResource(imageRes)
        image.setOnClickListener { dismiss() }
        setContentView(image)
    }
}
