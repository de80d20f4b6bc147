/*
 * Every bind alias ends in setClickListener. It wraps the action in an OnClickListener that
 * compares elapsedRealtime with the last accepted tap stored per view in lastClick. All four
 * listener types are ClickListener, so any of them fits every alias. elapsedRealtime is not moved
 * by wall-clock changes.
 */
package common.util.core

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/** Click binding that drops a second tap on the same view within 500 ms. */
object ViewClickBinder {
    interface ClickListener { fun onEventClick() }
    interface OnEventClickListener : ClickListener
    abstract class ClickEventListener : ClickListener
    abstract class Listener : ClickListener

    private const val INTERVAL = 500L
    /**
     * Weak keys let a view that is no longer referenced drop out of the map without being unbound.
     */
    private val lastClick = WeakHashMap<View, Long>()

    val instance: ViewClickBinder get() = this

    fun bind(view: View, listener: ClickListener) = setClickListener(view) { listener.onEventClick() }
    fun bindClick(view: View, listener: ClickListener) = bind(view, listener)
    fun setOnEventClickListener(view: View, listener: ClickListener) = bind(view, listener)
    fun setOnEventClick(view: View, listener: ClickListener) = bind(view, listener)
    fun bindEventClick(view: View, listener: ClickListener) = bind(view, listener)
    fun setOnClick(view: View, listener: ClickListener) = bind(view, listener)
    fun bindEvent(view: View, listener: ClickListener) = bind(view, listener)

    fun setClickListener(view: View, action: () -> Unit) {
        view.setOnClickListener { v ->
            val now = SystemClock.elapsedRealtime()
            val last = lastClick[v]
            // Only accepted taps update the stored time. Taps at 0, 300 and 600 ms run the action
            // at 0 and 600, since 600 − 0 ≥ 500 while 300 − 0 is not.
            if (last == null || now - last >= INTERVAL) {
                lastClick[v] = now
                action()
            }
        }
    }
}
