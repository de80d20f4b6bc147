/*
 * Forwards the context, activity class and name/value pairs unchanged to ムゑぽぽぽムム on
 * u3091u30e0u307du307du30e0u30e0u436u436u3091, adding nothing of its own.
 */
package uikit.core.ext.internals

import android.app.Activity
import android.content.Context
import u436u3091u3091u30e0u436u3091u3091u436u436.u3091u30e0u307du307du30e0u30e0u436u436u3091.u3091u30e0u307du307du30e0u30e0u436u436u3091.u30e0u307du3091u3091u307du436u436u307du307du30e0.u3091u30e0u307du307du30e0u30e0u436u436u3091

object ActivityLauncher {
    fun startActivity(context: Context, clazz: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        u3091u30e0u307du307du30e0u30e0u436u436u3091.ムゑぽぽぽムム(context, clazz, params)
}
