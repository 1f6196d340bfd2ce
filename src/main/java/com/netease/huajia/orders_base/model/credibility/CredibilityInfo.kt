/*
 * Holds a seller's punctual rate, completion rate and average order-accept time, and turns each
 * into display text, with "--" shown for any missing value.
 */
package com.netease.huajia.orders_base.model.credibility

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CredibilityInfo(
    val punctualRate: Float?,
    val completionRate: Float?,
    val averageAcceptOrderTimeSecs: Long?,
) {

    val completionRateText: String
        get() {
            return formatRate(completionRate)
        }


    val punctualRateText: String
        get() {
            return formatRate(punctualRate)
        }


    /**
     * With 95.64f, "%.1f" gives "95.6" and the result is "95.6%". Only an exact "100.0" drops its
     * decimal, so 99.96f also becomes "100%". The rate is formatted as given and is not multiplied
     * by 100.
     */
    private fun formatRate(rate: Float?): String {
        if (rate == null) {
            return "--"
        }
        val rateText = "%.1f".format(rate)

        return if (rateText == "100.0") {
            "100%"
        } else {
            "$rateText%"
        }
    }


    // Shown as minutes, then hours, then days as the time grows.
    val averageAcceptTimeText: String
        get() {
            // Integer division truncates: 90 gives "1min", 6000 gives "100min", 7200 gives "2H",
            // 259200 gives "72H" and 300000 gives "3天".
            val secs = averageAcceptOrderTimeSecs ?: return "--"
            return when {
                secs <= 60 -> {
                    "1min"
                }

                secs <= 6000 -> {
                    "${secs / 60}min"
                }

                secs <= 259200 -> {
                    "${secs / 3600}H"
                }

                else -> {
                    "${secs / (86400)}天"
                }
            }
        }

    companion object
}
