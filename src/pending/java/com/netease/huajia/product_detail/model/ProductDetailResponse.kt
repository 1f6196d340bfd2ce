/*
 * Wraps a product read from "goods" and optional extras read from "extras". isExtrasFlagOn is true
 * only when extras is non-null and its followStatus equals 1.
 */
package com.netease.huajia.product_detail.model

import com.netease.huajia.products.model.ProductForBuyer
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDetailResponse(
    @Json(name = "goods") val product: ProductForBuyer,
    @Json(name = "extras") val extras: ProductDetailExtras?,
) {
    val isExtrasFlagOn: Boolean
        get() = extras?.followStatus == 1

}
