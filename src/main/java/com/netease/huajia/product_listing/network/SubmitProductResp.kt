/*
 * Response model for a product submission, with a required goods object and optional extras,
 * converted by SubmitProductRespJsonAdapter.
 */
package com.netease.huajia.product_listing.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.product_listing.model.Product
import com.netease.huajia.product_listing.model.ProductExtras

@JsonClass(generateAdapter = true)
data class SubmitProductResp(
    @Json(name = "goods") val product: Product,
    @Json(name = "extras") val extras: ProductExtras?,
)
