/*
 * Custom message payload that pairs an optional text msg with a required order summary under the
 * key store_order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderMsgData(
  @Json(name = "msg") val msg: String?,
  @Json(name = "store_order") val productOrderForMsg: ProductOrderForMsg
) : CustomMessageBase()
