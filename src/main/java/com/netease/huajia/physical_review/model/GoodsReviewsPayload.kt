/*
 * Holds one page of goods reviews read from evaluation_list, with the has_more flag that
 * HasMorePayload requires.
 */
package com.netease.huajia.physical_review.model

import com.netease.huajia.physical_base.model.DorvoVio
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class GoodsReviewsPayload(
    @Json(name = "evaluation_list")
    val reviews: List<DorvoVio>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload
