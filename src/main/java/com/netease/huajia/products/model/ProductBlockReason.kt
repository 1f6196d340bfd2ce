/*
 * A block reason record with a title and a type. The type is a sealed class whose only shown case,
 * Value, carries its string id.
 */
package com.netease.huajia.products.model

import adapters.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductBlockReason(
    @Json(name = "title")
    val title: String,
    @Json(name = "type")
    val type: ProductBlockReasonType,
) {
    sealed class ProductBlockReasonType(override val id: String) : Identifiable2<String> {
        data class Value(
            override val id: String,
        ) : ProductBlockReasonType(id)
    }
}
