/*
 * Holds a response body whose "goods_list" JSON array is read into a non-null list of UserProduct.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProductResp(
    @Json(name = "goods_list")
    val products: List<UserProduct>
)
