/*
 * Data model wrapping one PayStatus read from the JSON key status; it is not Parcelable.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.payment.PayStatus

@JsonClass(generateAdapter = true)
data class BillForStatus(
    @Json(name = "status") val payStatus: PayStatus
)
