/*
 * Wraps the editable product that a response carries under the JSON key goods, decoded with Moshi.
 */
package com.netease.huajia.product_listing.network

import com.netease.huajia.product_listing.model.ProductForEdit
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductForEditResp(
    @Json(name = "goods")
    val product: ProductForEdit,
)
