/*
 * Describes a message action decoded from JSON: required style and action codes, plus an optional
 * scheme, api code and dialog that each default to null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageActionData(
    @Json(name = "style")
    val style: Int,
    @Json(name = "action")
    val action: Int,
    @Json(name = "scheme")
    val scheme: String? = null,
    @Json(name = "api")
    val api: Int? = null,
    @Json(name = "dialog")
    val dialog: MessageActionDialogData? = null,
)
