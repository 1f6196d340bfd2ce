/*
 * Holds the cart items to add, read from and written to JSON as cart_items.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddPhysicalCartItemPayload(
    @Json(name = "cart_items") val cartItems: List<CartItem>,
)
