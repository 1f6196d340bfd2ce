package app.channel

import com.netease.huajia.R

/** The plural form of a count of days, as TimeFormatter formats a remaining time. */
object DayPluralRes {
    val DAYS_PLURAL: Int = R.plurals.days_plural
}
