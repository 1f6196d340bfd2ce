/*
 * Holds one boolean that Moshi reads from and writes to "perm".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetConfig(
    @Json(name = "perm")
    val showCloset: Boolean
)
