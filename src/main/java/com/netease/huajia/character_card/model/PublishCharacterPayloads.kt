/*
 * Holds the string id read from the id key of a JSON object.
 */
package com.netease.huajia.character_card.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishCharacterPayloads(@Json(name = "id") val id: String)
