/*
 * Holds the user products that are read from and written to the JSON field goods_list.
 */
package com.netease.huajia.ui.collection.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedProductsPayload(
    @Json(name = "goods_list")
    val products: List<UserProduct>
)
