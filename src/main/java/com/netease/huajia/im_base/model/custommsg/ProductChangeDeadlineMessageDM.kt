/*
 * Carries optional ProductChangeDeadlineMsgDataDM under the "data" key in a custom message of type
 * PRODUCT_DEADLINE_DM; absent data stays null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductChangeDeadlineMessageDM(
    @Json(name = "data")
    val data: ProductChangeDeadlineMsgDataDM? = null,
) : CustomMessage(CustomMessageType.PRODUCT_DEADLINE_DM, null, null)
