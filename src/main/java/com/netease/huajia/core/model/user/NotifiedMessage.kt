/*
 * Notification message model read by Moshi: msgDesc, msgType and notifyTypes are required, while
 * the off and on descriptions may be null.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotifiedMessage(
    @Json(name = "msg_desc")
    val msgDesc: String,

    @Json(name = "msg_type")
    val msgType: Int,

    @Json(name = "notify_types")
    val notifyTypes: List<Int>,

    @Json(name = "desc_false")
    val descWhenOff: String?,

    @Json(name = "desc_on")
    val descWhenOn: String?,
)
