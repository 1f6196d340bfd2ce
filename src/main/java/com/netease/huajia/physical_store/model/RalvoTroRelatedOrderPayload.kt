/*
 * Holds one page of related orders decoded from JSON, with the has_more flag exposed through
 * HasMorePayload; both keys are required.
 */
package com.netease.huajia.physical_store.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RalvoTroRelatedOrderPayload(
    @Json(name = "orders") val relatedOrders: List<RalvoTroRelatedOrder>,
    @Json(name = "has_more") override val hasMore: Boolean
) : HasMorePayload
