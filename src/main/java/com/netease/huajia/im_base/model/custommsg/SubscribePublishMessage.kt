/*
 * Defines a CustomMessage tagged PUBLISH that carries one SubscribeMsgData payload under the JSON
 * key data.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class SubscribePublishMessage(@Json(name = "data") val data: SubscribeMsgData) :
    CustomMessage(CustomMessageType.PUBLISH)
