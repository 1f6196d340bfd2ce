/*
 * Wraps a SubscribeMsgData under the required key "data" and passes CustomMessageType.NEW_PUBLISH
 * to its CustomMessage base.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class SubscribeNewPublishMessage(
    @Json(name = "data")
    val data: SubscribeMsgData
) : CustomMessage(CustomMessageType.NEW_PUBLISH)
