/*
 * Groups a named list of watermarks read from JSON, with a transient isExpanded flag that starts
 * out false.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatermarkGroup(
    @Json(name="group_name")val groupName: String,
    @Json(name="watermarks")val watermarks: List<Watermark>) {

    @Transient var isExpanded: Boolean = false

}
