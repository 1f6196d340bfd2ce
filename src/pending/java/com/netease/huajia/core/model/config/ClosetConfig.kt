package com.netease.huajia.core.model.config

import json.Json
import json.JsonClass

/**
 * Shares the key "perm" with other configs, but here it maps to showCloset.
 */
@JsonClass(generateAdapter = true)
data class ClosetConfig(
    @Json(name = "perm")
    val showCloset: Boolean
)
