/*
 * A custom message that passes CustomMessageType.ANNOTATION_IMAGE and two nulls to the
 * CustomMessage base, with an optional data payload.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
internal data class AnnotationImageMessage(
    @Json(name = "data") val data: AnnotationImageMsgData? = null
) : CustomMessage(CustomMessageType.ANNOTATION_IMAGE, null, null)
