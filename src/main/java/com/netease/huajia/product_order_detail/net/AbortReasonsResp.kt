/*
 * Models the abort-reasons response as a required list of titled reason groups plus a required
 * extra block, in which only tips is non-null; Moshi generates its adapter.
 */
package com.netease.huajia.product_order_detail.net

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbortReasonsResp(
    @Json(name = "abort") val abort: List<AbortReasonsWithTags>,
    @Json(name = "extra") val extra: Extra
){
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "tips") val tips: String,
        @Json(name = "channel_fee_tip") val refundFeeTip: String?,
        @Json(name = "abort_reason_tips") val compensateTips: String?,
    )
}
