/*
 * Holds one page of published commissions and the server's has_more flag, which the HasMorePayload
 * interface exposes.
 */
package com.netease.huajia.project_publish.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishedCommissionPayload(
    @Json(name = "commission_list") val commissions: List<PublishedCommission>,
    @Json(name = "has_more") override val hasMore: Boolean
) : HasMorePayload
