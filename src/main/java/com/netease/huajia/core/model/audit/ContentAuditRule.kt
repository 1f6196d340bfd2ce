/*
 * Maps a JSON audit rule that holds a nullable title and a nullable note.
 */
package com.netease.huajia.core.model.audit

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentAuditRule(
    @param:Json(name = "title") val title: String?,
    @param:Json(name = "note") val note: String?,
)
