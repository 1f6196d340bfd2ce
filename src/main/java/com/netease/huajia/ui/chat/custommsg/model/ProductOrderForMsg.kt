/*
 * Holds the order id, product name, price and cover_url string for a store order, serialized by
 * Moshi and Java.
 */
package com.netease.huajia.ui.chat.custommsg.model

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
    val productCover: String,

): Serializable
