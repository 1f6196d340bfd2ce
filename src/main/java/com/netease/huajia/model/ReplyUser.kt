/*
 * Immutable, parcelable model of a user attached to a reply, converted to and from JSON by Moshi.
 */
package com.netease.huajia.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The JSON key "following" fills isMyFan, which may be null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ReplyUser(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "following")
    val isMyFan: Boolean?
) : Parcelable
