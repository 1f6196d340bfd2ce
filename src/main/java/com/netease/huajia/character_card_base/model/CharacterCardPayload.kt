/*
 * Wraps one page of character cards from the list key together with the has_more flag that
 * HasMorePayload declares.
 */
package com.netease.huajia.character_card_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class CharacterCardPayload(
    @Json(name = "list") val characters: List<CharacterCard>,
    @Json(name = "has_more") override val hasMore: Boolean
) : HasMorePayload
