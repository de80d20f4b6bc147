/*
 * Pairs a fixed id with an editable title and uri for a sound.
 */
package app.alarmclock.data.model.entity.common.shared.types

data class AlarmSound(
    val id: Int,
    var title: String,
    var uri: String
)
