/*
 * Models one titled group of abort reasons, with a required non-null reasons list and an optional
 * abortReasonDetail; Moshi generates its JSON adapter.
 */
package com.netease.huajia.product_order_detail.net

import com.netease.huajia.order_abort_base.model.AbortReason
import com.netease.huajia.order_abort_base.model.AbortReasonDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbortReasonsWithTags(
    @Json(name = "title") val title: String,
    @Json(name = "reasons") val reasons: List<AbortReason>,
    @Json(name = "abort_reason_detail") val abortReasonDetail: AbortReasonDetail?
)
