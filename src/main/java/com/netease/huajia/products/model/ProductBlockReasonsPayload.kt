/*
 * Wraps the list of block reasons sent under goods_detail_rec. Equality, hashing and text form
 * depend only on that list, which List.equals compares element by element.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductBlockReasonsPayload(
    @Json(name = "goods_detail_rec")
    val reasons: List<ProductBlockReason>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProductBlockReasonsPayload) return false

        if (reasons != other.reasons) return false

        return true
    }

    override fun hashCode(): Int {
        return reasons.hashCode()
    }

    override fun toString(): String {
        return "ProductBlockReasonsPayload(reasons=$reasons)"
    }
}
