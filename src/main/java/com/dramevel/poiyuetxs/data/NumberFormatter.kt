/*
 * Turns a numeric string into a rounded count of ten-thousands, and rounds a minute value up to a
 * multiple of five.
 */
package com.dramevel.poiyuetxs.data

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormatter {
    fun getNumberWan(num: String): String {
        val bigDecimalNumber = BigDecimal(num)
        val tenThousand = BigDecimal("10000")
        val resultInTenThousands = bigDecimalNumber.divide(tenThousand)
        // Dividing by 10000 always terminates, so divide() cannot throw. Pattern "0" with HALF_UP
        // prints a whole number, e.g. "125000" becomes 12.5 and prints as 13. A non-numeric num
        // throws NumberFormatException in the BigDecimal constructor.
        val decimalFormat = DecimalFormat("0")
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        return decimalFormat.format(resultInTenThousands)
    }

    // 向上取到 5 的倍数，最大 30
    fun getDelayMinute(minute: Int): Int {
        // Zero and negative values also fall in this branch and give 5.
        return if (minute <= 5) {
            5
        } else if (minute > 5 && minute <= 10) {
            10
        } else if (minute > 10 && minute <= 15) {
            15
        } else if (minute > 15 && minute <= 20) {
            20
        } else if (minute > 20 && minute <= 25) {
            25
        } else {
            30
        }
    }
}
