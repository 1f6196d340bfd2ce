/*
 * Wraps a file payload as a custom message whose type is fixed to FILE, carried under the data
 * key.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class FileMessage(
    @Json(name = "data")
    val data: FileMsgData,
) : CustomMessage(CustomMessageType.FILE, null, null)
