/*
 * A chat custom message carrying a UserProduct; it fixes its type argument to PRODUCT, passes null
 * second, and forwards control.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.products.model.UserProduct
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductMessage(
    @Json(name="data")
    val data: UserProduct,
    @Json(name="control")
    override var control: Control?
) : CustomMessage(CustomMessageType.PRODUCT, null, control)
