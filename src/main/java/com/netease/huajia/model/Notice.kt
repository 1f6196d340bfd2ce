/*
 * Holds one notice parsed from JSON by NoticeJsonAdapter and passed between Android components as
 * a Parcelable; localUserId and type have no JSON name annotation and default to null.
 */
package com.netease.huajia.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Notice(
    @Json(name = "id") val id: String,
    @Json(name = "content") val content: String,
    @Json(name = "status") val status: Int,
    @Json(name = "update_time") val time: Long,
    @Json(name = "sender") val sender: NoticeSender,
    @Json(name = "target") val target: NoticeTarget,
    var localUserId: String? = null,
    var type: String? = null
) : Parcelable
