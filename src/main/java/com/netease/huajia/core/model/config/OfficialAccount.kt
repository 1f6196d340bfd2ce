package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Three optional fields read from JSON keys accid, uid and show_input; each stays null when absent
 * or null.
 */
@JsonClass(generateAdapter = true)
data class OfficialAccount(
    @Json(name = "accid")
    val nimAccountId: String?,
    @Json(name = "uid")
    val userId: String?,
    @Json(name = "show_input")
    val showInput: Boolean?
)
