package app.ext2

import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import java.io.PrintWriter
import java.io.StringWriter

/**
 * At most [maxLength] characters from [startIndex]; indexes past the end are clamped instead of
 * throwing, so a short string yields what it has.
 */
fun String.substringClamped(startIndex: Int, maxLength: Int): String {
    val start = startIndex.coerceIn(0, length)
    val end = (start.toLong() + maxLength.coerceAtLeast(0)).coerceAtMost(length.toLong()).toInt()
    return substring(start, end)
}

/** The full stack trace as printed by [Throwable.printStackTrace]. */
fun Throwable.stackTraceString(): String {
    val writer = StringWriter()
    PrintWriter(writer).use { printStackTrace(it) }
    return writer.toString()
}

/** Class names of this throwable and each of its causes, outermost first, joined by " <- ". */
fun Throwable.causeChainString(): String =
    generateSequence(this) { throwable -> throwable.cause?.takeIf { it !== throwable } }
        .take(16)
        .joinToString(" <- ") { it.javaClass.name }

/** The pattern compiled, or null when it is not a valid regular expression. */
fun String.toRegexOrNull(): Regex? = runCatching { Regex(this) }.getOrNull()

/** Like [toRegexOrNull], matching without regard to case. */
fun String.toIgnoreCaseRegexOrNull(): Regex? = runCatching { Regex(this, RegexOption.IGNORE_CASE) }.getOrNull()

/** Like [toRegexOrNull], logging the pattern that failed to compile. */
fun String.toRegexLogged(): Regex? = runCatching { Regex(this) }
    .onFailure { Log.w("Regex", "invalid pattern: $this", it) }
    .getOrNull()

/** True only for a non-null true. */
fun Boolean?.isTrue(): Boolean = this == true

fun Any?.isNotNull(): Boolean = this != null

/** This many dp in whole pixels at [resources]' density, rounded to the nearest pixel. */
fun Int.dpToPxInt(resources: Resources): Int =
    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), resources.displayMetrics))

/** This day as the server's busy days write it ("2024-05-01"); written from the schedule API's one caller. */
fun java.util.Date.formatDate(): String = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(this)
