/*
 * Wraps the list of UserProduct entries that arrives under the JSON key goods_list.
 */
package com.netease.huajia.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProductResp(
  @Json(name = "goods_list")
  val products: List<UserProduct>,
)
