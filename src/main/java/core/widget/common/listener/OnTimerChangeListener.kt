/*
 * Callbacks carry TimerDialView angles; at 720 degrees per 24 hours, one degree is two minutes.
 */
package core.widget.common.listener

// Angles of TimerDialView: 720 degrees are 24 hours.
interface OnTimerChangeListener {
    fun onTimeInitial(angle: Float)
    fun endTimeChanged(angle: Float)
    fun eventCancel()
}
