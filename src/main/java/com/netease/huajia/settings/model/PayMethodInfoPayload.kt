/*
 * Response model holding the pay methods listed under the JSON key "pay_methods".
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.pay.PayMethod

@JsonClass(generateAdapter = true)
data class PayMethodInfoPayload(
    @Json(name = "pay_methods") val payMethods: List<PayMethod>,
)
