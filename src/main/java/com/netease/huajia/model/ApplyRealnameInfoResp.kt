/*
 * Wraps the real-name application detail under "apply"; this detail is nullable.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyRealnameInfoResp(
    @Json(name = "apply")
    val applyDetail: ApplyRealnameDetail?
)
