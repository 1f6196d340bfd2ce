/*
 * A recall notice with optional content text, built with the RECALL type and with null fallback
 * and control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class RecalledMessage(
    @Json(name = "content")
    val content: String? = null
): CustomMessage(CustomMessageType.RECALL, null, null)
