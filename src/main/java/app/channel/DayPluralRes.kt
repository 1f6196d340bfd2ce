package app.channel

import com.netease.huajia.R

/** Plural resources of day counts. */
object DayPluralRes {
    val DAYS_PLURAL: Int = R.plurals.days_plural
}
