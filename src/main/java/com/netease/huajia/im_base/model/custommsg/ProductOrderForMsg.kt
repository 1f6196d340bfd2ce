/*
 * Order summary with four required fields read from the JSON keys id, name, price and cover_url;
 * it is Serializable, and Moshi generates its adapter.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProductOrderForMsg(
    @Json(name = "id")
    val orderId: String,
    @Json(name = "name")
    val productName: String,
    @Json(name = "price")
    val price: Long,
    @Json(name = "cover_url")
    val productCover: String
) : Serializable
