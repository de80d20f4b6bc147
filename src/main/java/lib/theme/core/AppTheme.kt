/*
 * Returns the resource id of the AppTheme style for callers that set a theme by id.
 */
package lib.theme.core

import com.jf.alarm.hammer.R

object AppTheme {
    fun getThemeId(): Int = R.style.AppTheme
}
