/*
 * A chat message for an aborted project order, wrapping an optional OrderAbortMsgData.Project
 * under the data key, with its CustomMessage type fixed to PROJECT_ORDER_ABORT.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProjectOrderAbortMessage(
    @Json(name = "data")
    val data: OrderAbortMsgData.Project? = null,
) : CustomMessage(
    type = CustomMessageType.PROJECT_ORDER_ABORT,
    fallback = null,
    control = null
)
