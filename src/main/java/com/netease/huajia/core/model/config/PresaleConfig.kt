/*
 * Holds the presale permission flag read from the JSON key "perm".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class PresaleConfig (
    @Json(name = "perm")
    val showPresale : Boolean?
)
