/*
 * Formats a signed value already in percent units as text rounded to two decimals, dropping
 * trailing zeros and adding the sign and "%".
 */
package app.payment

import kotlin.math.abs
import kotlin.math.roundToLong

internal object PercentFormatter {

    fun formatPercent(rate: Double): String {
        val n = abs(rate) * 100
        val nRounded = n.roundToLong()
        val percentInteger = nRounded / 100
        val percentDecimal = nRounded % 100

        // E.g. 12.346 rounds to 1235, split into 12 and 35 for "12.35"; 3.5 gives "3.5" and 3.07
        // keeps its zero as "3.07".
        val percentString = when {
            percentDecimal == 0L -> percentInteger.toString()
            percentDecimal % 10 == 0L -> "$percentInteger.${percentDecimal / 10}"
            percentDecimal >= 10 -> "$percentInteger.$percentDecimal"
            else -> "$percentInteger.0$percentDecimal"
        }

        return (if (rate < 0) "-$percentString" else percentString) + "%"
    }

}
