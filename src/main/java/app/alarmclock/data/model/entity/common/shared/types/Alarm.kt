/*
 * Holds one alarm's settings; every field is var, so instances can be edited in place.
 */
package app.alarmclock.data.model.entity.common.shared.types

data class Alarm(
    var id: Int,
    var timeInMinutes: Int,
    var days: Int,
    var isEnabled: Boolean,
    var soundTitle: String,
    var soundUri: String,
    var label: String,
    var volume: Int,
    var delayTimeInMinutes: Int
) {
    /**
     * Differs from the generated toString only by quoting the three text fields.
     */
    override fun toString(): String =
        "Alarm(id=$id, timeInMinutes=$timeInMinutes, days=$days, isEnabled=$isEnabled, " +
            "soundTitle='$soundTitle', soundUri='$soundUri', label='$label', volume=$volume, " +
            "delayTimeInMinutes=$delayTimeInMinutes)"
}
