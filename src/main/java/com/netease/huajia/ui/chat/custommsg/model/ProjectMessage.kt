/*
 * Holds a project-type custom chat message whose five optional strings come from the JSON keys
 * title, content, icon, action and data, with icon stored in url.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectMessage(
    @Json(name="title")
    val title: String? = null,
    @Json(name="content")
    val content: String? = null,
    @Json(name="icon")
    val url: String? = null,
    @Json(name="action")
    val action: String? = null,
    @Json(name="data")
    val data: String? = null
) : CustomMessage(CustomMessageType.PROJECT)
