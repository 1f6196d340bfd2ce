/*
 * A project notice in the custom-message format: five optional text fields, with the JSON key icon
 * mapped to url, on a CustomMessage base given type PROJECT and no fallback or control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProjectMessage(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "icon")
    val url: String? = null,
    @Json(name = "action")
    val action: String? = null,
    @Json(name = "data")
    val data: String? = null,
) : CustomMessage(
    type = CustomMessageType.PROJECT,
    fallback = null,
    control = null
)
