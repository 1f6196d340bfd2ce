/*
 * Holds the text and visibility of a character card for upload; only the title is required.
 */
package com.netease.huajia.character_card.model

import character.CardVisibility
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An id of null is allowed here, and the visibility is sent under the key public_type.
 */
@JsonClass(generateAdapter = true)
data class CharacterCardInfoUpload(
    @Json(name = "id")
    val id: String?,
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String?,
    @Json(name = "public_type")
    val visibility: CardVisibility?
)
