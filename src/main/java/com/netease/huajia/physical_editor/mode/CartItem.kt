package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One cart entry of AddPhysicalCartItemPayload, as CartItemJsonAdapter reads it: only "id".
 */
@JsonClass(generateAdapter = true)
data class CartItem(
    @Json(name = "id") val id: String,
)
