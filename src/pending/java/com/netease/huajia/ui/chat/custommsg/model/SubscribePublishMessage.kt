/*
 * Wraps a SubscribeMsgData under the required key "data" and passes CustomMessageType.PUBLISH to
 * the CustomMessage base.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class SubscribePublishMessage(
    @Json(name = "data")
    val data: SubscribeMsgData
) : CustomMessage(CustomMessageType.PUBLISH)
