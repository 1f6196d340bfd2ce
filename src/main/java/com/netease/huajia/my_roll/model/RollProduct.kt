/*
 * Pairs a buyer-facing product with its optional roll data as one item in a paged list.
 */
package com.netease.huajia.my_roll.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.products.model.ProductForBuyer
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RollProduct(
        @Json(name = "goods") val product: ProductForBuyer,
        @Json(name = "roll_activity") val roll: RollBase?
) : Identifiable {

    /**
     * The product's id serves as the paging key, so two entries for the same product share one
     * key.
     */
    override val pagingItemId: String get() = product.pagingItemId
}
