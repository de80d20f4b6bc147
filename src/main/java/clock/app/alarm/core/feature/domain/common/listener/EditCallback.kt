/*
 * A one-method callback that receives the edit result as a plain status string.
 */
package clock.app.alarm.core.feature.domain.common.listener

// Told by the edit screen what it did: "add_alarm" or "delete_alarm".
interface EditCallback {
    fun edit(status: String)
}
