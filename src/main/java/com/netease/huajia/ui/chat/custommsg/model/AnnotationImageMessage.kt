/*
 * Custom chat message of type ANNOTATION_IMAGE that carries optional image data under the JSON key
 * "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class AnnotationImageMessage(
    @Json(name = "data")
    val data: AnnotationImageMsgData? = null
) : CustomMessage(CustomMessageType.ANNOTATION_IMAGE)
