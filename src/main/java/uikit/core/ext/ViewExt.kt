/*
 * An ImageView gets the resource through setImageResource, so its scaleType applies; a background
 * always stretches to the view's size.
 */
package uikit.core.ext

import android.view.View
import android.widget.ImageView

/** An ImageView shows the resource as its image, any other view as its background. */
fun setImage(view: View, resId: Int) {
    if (view is ImageView) view.setImageResource(resId) else view.setBackgroundResource(resId)
}
