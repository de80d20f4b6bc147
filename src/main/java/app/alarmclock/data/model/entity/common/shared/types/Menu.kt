/*
 * Pairs an editable name with an Int resource; equality compares both fields.
 */
package app.alarmclock.data.model.entity.common.shared.types

data class Menu(var name: String, var resource: Int)
