/*
 * Holds a user's required uid, name and avatar strings plus a nullable followed flag, read from
 * JSON and passed through Android Parcels.
 */
package com.netease.huajia.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class PostUser(
    @param:Json(name = "uid") val uid:String,
    @param:Json(name = "name") val name:String,
    @param:Json(name = "avatar") val avatar:String,
    @param:Json(name = "followed") val followed:Boolean?,
) : Parcelable
