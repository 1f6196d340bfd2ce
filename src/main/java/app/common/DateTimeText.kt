package app.common

import app.text.TimeFormatter

/**
 * A time in seconds as date and time (the year left out within this year), as the submissions list
 * shows it. Written from its caller over [TimeFormatter].
 */
fun formatDateTime(tsSecs: Long): String =
    TimeFormatter.formatDateTime(tsSecs * 1000, hideLeadingZero = false, showSeconds = false, hideSameYear = true)
