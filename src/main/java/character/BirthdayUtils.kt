/*
 * Wraps a birthday string made only through normalize or format, and parses it to compare with
 * today's date.
 */
package character

import java.util.Calendar
import java.util.Locale

// Birthday kept as a "MM-dd" string
@JvmInline
value class BirthdayUtils private constructor(val raw: String) {
    /**
     * Needs exactly two integer parts and does no range check, so "13-40" parses while "3-5-1" or
     * "03-x" gives null.
     */
    fun parse(): BirthdayMonthDay? {
        val parts = raw.split("-")
        if (parts.size != 2) return null
        val m = parts[0].toIntOrNull() ?: return null
        val d = parts[1].toIntOrNull() ?: return null
        return BirthdayMonthDay(month1To12 = m, dayOfMonthFrom1 = d)
    }

    fun isBirthdayToday(): Boolean {
        val bd = parse() ?: return false
        val cal = Calendar.getInstance()
        // Calendar.MONTH counts from zero, hence the +1. An unparsable string counts as not today.
        val todayMonth = cal.get(Calendar.MONTH) + 1
        val todayDay = cal.get(Calendar.DAY_OF_MONTH)
        return bd.month1To12 == todayMonth && bd.dayOfMonthFrom1 == todayDay
    }

    companion object {
        fun String?.normalize(): BirthdayUtils? {
            return this?.let { BirthdayUtils(it) }
        }

        fun format(month1To12: Int, dayOfMonthFrom1: Int): BirthdayUtils {
            // Zero-pads both numbers, so format(3, 5) gives "03-05".
            return BirthdayUtils(String.format(Locale.CHINA, "%02d-%02d", month1To12, dayOfMonthFrom1))
        }
    }
}
