/*
 * Wraps the closet to create under the JSON key showcase.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateClosetPayload(
    @Json(name = "showcase")
    val showCase: ClosetForCreate,
)
