/*
 * Parcelable user record decoded by UserJsonAdapter, in which uid and name are required and
 * non-null, while mobile, avatar and isArtistAuthed may be null or absent.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class User(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "mobile")
    val mobile: String?,
    @Json(name = "avatar")
    val avatar: String?,
    @Json(name = "is_artist_authed")
    val isArtistAuthed: Boolean?,
): Parcelable {
    companion object
}
