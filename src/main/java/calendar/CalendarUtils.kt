/*
 * Supplies the seven weekday entries in order 1 to 7, and a date formatter whose output style
 * follows the default site type.
 */
package calendar

import app.res2.TextRes
import app.text.TimeFormatter
import app.text.TimeFormatter as FormatTimeFormatter
import sitetype.DefaultSiteProvider
import sitetype.SiteType

object CalendarUtils {
    val weeks = listOf(
        AppCalendarWeek(1, TextRes.weekday1),
        AppCalendarWeek(2, TextRes.weekday2),
        AppCalendarWeek(3, TextRes.weekday3),
        AppCalendarWeek(4, TextRes.weekday4),
        AppCalendarWeek(5, TextRes.weekday5),
        AppCalendarWeek(6, TextRes.weekday6),
        AppCalendarWeek(7, TextRes.weekday7),
    )

    /**
     * Chooses the formatter from DefaultSiteProvider.defaultSite, and both branches pass flags
     * that keep the year visible. This when is an expression with no else, so adding a SiteType
     * value needs a new branch here.
     */
    fun formatDate(tsMillis: Long) = when(DefaultSiteProvider.defaultSite) {
        SiteType.HUAJIA -> TimeFormatter.formatChineseDate(
            tsMillis = tsMillis,
            hideLeadingZero = false,
            hideYears = false,
        )
        SiteType.DRAW_MARKET -> FormatTimeFormatter.formatDate(tsMillis, hideYear = false, hideYearWhenSame = false)
    }
}
