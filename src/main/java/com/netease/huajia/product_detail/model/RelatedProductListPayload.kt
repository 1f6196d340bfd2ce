/*
 * Holds one page of related products read from JSON, with a has-more flag for paging and a nested
 * extra object holding a title.
 */
package com.netease.huajia.product_detail.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

/**
 * All three properties are non-null, so each JSON key must be present and non-null.
 */
@JsonClass(generateAdapter = true)
data class RelatedProductListPayload(
    @Json(name = "goods_list")
    val products: List<UserProduct>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
    @Json(name = "extra")
    val extra: Extra,
) : HasMorePayload {
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "title")
        val title: String,
    )
}
