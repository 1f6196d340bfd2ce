/*
 * Holds one evidence record with six non-null properties and no defaults. @JsonClass asks Moshi
 * for a generated adapter, and @Json maps keys such as update_time and file_url.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ApplyEvidence(
    @Json(name = "uid") val uid: String,
    @Json(name = "status") val status: Int,
    @Json(name = "update_time") val updateTime: Long,
    @Json(name = "file_url") val fileUrl: String,
    @Json(name = "id") val id: String,
    @Json(name = "add_time") val addTime: Long,
) : Serializable {
}
