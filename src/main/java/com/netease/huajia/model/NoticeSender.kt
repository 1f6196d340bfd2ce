/*
 * Holds the sender of a Notice; all three fields are non-null, and it is Parcelable so it can
 * travel inside a parcelled Notice.
 */
package com.netease.huajia.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class NoticeSender(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String
) : Parcelable
