/*
 * Holds the reviews decoded from the JSON key evaluation_list; parsing fails if that key is
 * missing or null.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.products.model.ProductReview

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param reviewedList 已评价列表
 * */
@JsonClass(
    generateAdapter = true
)
data class OrderReviewListPayload(
    @Json(
        name = "evaluation_list"
    )
    val reviewedList: List<ProductReview>
)
