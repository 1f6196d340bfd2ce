package dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A "2024-05-01" day at its local midnight, or null when it isn't one; written from its caller (`EvveTix`). */
fun String.parseDateChecked(): Date? =
    runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { isLenient = false }.parse(this) }.getOrNull()
