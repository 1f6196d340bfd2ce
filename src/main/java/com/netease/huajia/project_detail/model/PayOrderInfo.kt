/*
 * Holds a payment order's id, amounts in cents, fee and deadline, mapped from JSON keys by the
 * @Json names.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayOrderInfo(
    @Json(name = "id") val id: String,
    @Json(name = "money") val payAmountCents: Long,
    @Json(name = "expired_time") val payDeadlineTsSecs: Long,
    @Json(name = "pay_rate") val serviceFeePercents: String,
    @Json(name = "service_fee") val serviceFeeCents: Long,
    @Json(name = "result_price") val priceCents: Long
) {
    /**
     * Milliseconds left until the deadline, negative once it has passed; a deadline of 100 s at a
     * clock of 99,000 ms gives 1,000.
     */
    val remainingMillis: Long
        get() = payDeadlineTsSecs * 1000 - System.currentTimeMillis()
}
