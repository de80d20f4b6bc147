/*
 * Converts dp to whole pixels with the system display density, adding 0.5 to round. For example,
 * 10 dp at density 2.75 is 27.5 + 0.5, which gives 28.
 */
package lib.base.util

import android.content.res.Resources

object DpUtil {
    fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
