/*
 * Wraps a UserProduct as a custom chat message whose superclass gets CustomMessageType.PRODUCT and
 * null, while control stays writable.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductMessage(
    @Json(name = "data") val data: UserProduct,
    @Json(name = "control") override var control: CustomMessage.Control?
) : CustomMessage(CustomMessageType.PRODUCT, null, control)
