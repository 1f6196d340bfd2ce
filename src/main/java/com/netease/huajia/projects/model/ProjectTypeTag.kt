/*
 * Holds a required id and name, both strings under JSON keys of the same names.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectTypeTag(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
)
