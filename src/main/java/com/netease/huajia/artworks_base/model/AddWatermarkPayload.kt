/*
 * Models a JSON object whose updated_works array gives an id and a file URL for each work; both
 * classes request generated Moshi adapters.
 */
package com.netease.huajia.artworks_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddWatermarkPayload(
    @Json(name = "updated_works") val updatedWorks: List<UpdatedWork>,
) {

    @JsonClass(generateAdapter = true)
    data class UpdatedWork(
        @Json(name = "file_url") val fileUrl: String,
        @Json(name = "id") val id: String,
    )

}
