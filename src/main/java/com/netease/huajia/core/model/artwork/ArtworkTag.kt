/*
 * Holds one artwork tag that Moshi reads from JSON and Android can parcel; name and id must be
 * present, while status and work count may be absent.
 */
package com.netease.huajia.core.model.artwork

import android.os.Parcelable
import app.audit.ReviewState
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ArtworkTag(
    @Json(name = "name") val name: String,
    @Json(name = "id") val id: String,
    @Json(name = "status") val status: ReviewState?,
    @Json(name = "work_count") val artworkCount: Int?
) : Parcelable {
    companion object
}
