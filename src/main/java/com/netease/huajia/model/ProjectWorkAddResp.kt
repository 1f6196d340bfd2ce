/*
 * Holds the single numeric id returned after a project work is added.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectWorkAddResp(
    @Json(name = "id") val id: Long
)
