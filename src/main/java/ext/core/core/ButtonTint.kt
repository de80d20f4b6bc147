/*
 * Sets one tint colour for all states through CompoundButtonCompat, which also works below the API
 * level that added setButtonTintList.
 */
package ext.core.core

import android.content.res.ColorStateList
import android.widget.CompoundButton
import androidx.annotation.ColorInt
import androidx.core.widget.CompoundButtonCompat

object ButtonTint {
    /** Tints the button's check mark. */
    fun tint(button: CompoundButton, @ColorInt color: Int) {
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color))
    }
}
