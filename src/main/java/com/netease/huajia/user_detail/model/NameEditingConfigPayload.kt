/*
 * Wraps the rename settings held under the JSON key rename_info.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NameEditingConfigPayload(
    @Json(name = "rename_info")
    val config: NameEditingConfig
)
