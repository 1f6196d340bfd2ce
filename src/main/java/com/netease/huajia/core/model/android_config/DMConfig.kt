/*
 * Describes a JSON config that holds an optional list of points. Each point pairs a required
 * integer p with an optional LifeSpanConfig read from vital.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DMConfig(
    @Json(name = "pointer")
    val pointer: List<Point>? = null
) {
    @JsonClass(generateAdapter = true)
    data class Point(
        @Json(name = "p")
        val p: Int,

        @Json(name = "vital")
        val vital: LifeSpanConfig? = null
    )
}
