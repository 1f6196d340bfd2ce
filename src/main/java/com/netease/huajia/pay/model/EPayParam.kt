/*
 * Payment parameters in which orderId may be null but outerAccountId is required and non-null.
 */
package com.netease.huajia.pay.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPayParam(
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "outerAccountId") val outerAccountId: String
)
