/*
 * Trims the input, then accepts digits optionally followed by a dot and more digits. " 12.5 "
 * passes, while "12.", ".5" and "-1" fail.
 */
package lib.common.ui.dialog

/**
 * 数字校验：非负整数或小数。
 */
object NumberValidator {
    private val NUMBER = Regex("^\\d+(\\.\\d+)?$")

    fun isNumber(s: String): Boolean = NUMBER.matches(s.trim())
}
