/*
 * Holds one deadline entry parsed from JSON and turns its deadline, stored in epoch seconds, into
 * a short label for display.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import time.TimeUtils
import java.util.Calendar

@JsonClass(generateAdapter = true)
data class OrderExpectedFinishTimeInfo(
    @Json(name = "buyer_accid")
    val nimAccountId: String,
    @Json(name = "ddl_exceeded")
    val deadlineExceeded: Boolean,
    @Json(name = "deadline")
    val expectedFinishTsSecs: Long
) {
    fun getDisplayDeadline(): String {
        val cal = Calendar.getInstance()
        // The deadline is in seconds, so it is multiplied by 1000 to give the milliseconds
        // Calendar expects; Calendar.getInstance uses the default time zone.
        cal.setTimeInMillis(expectedFinishTsSecs * 1000)
        // When TimeUtils.isSameDayMillis reports the deadline on the current day, the label shows
        // hour and minute after 今天, so 9:05 gives 今天09:05. Otherwise it shows month and day,
        // adding 1 because Calendar.MONTH starts at 0, so month 2 prints 03.
        val datePart = if (TimeUtils.isSameDayMillis(cal.timeInMillis, System.currentTimeMillis())) {
            "今天${String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))}"
        } else {
            "${String.format("%02d-%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))}"
        }
        return "${datePart}截稿"
    }
}
