/*
 * Formats epoch milliseconds with a pattern in the default locale, using a new formatter on each
 * call.
 */
package ui.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatDate(milliseconds: Long, format: String): String {
    val date = Date(milliseconds)
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    return formatter.format(date)
}
