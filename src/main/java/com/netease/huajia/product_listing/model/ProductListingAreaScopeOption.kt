/*
 * Describes one area-scope choice, domestic or overseas, with a display title and an optional
 * note; ProductListingAreaScopeOptionJsonAdapter reads and writes it as JSON.
 */
package com.netease.huajia.product_listing.model

import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductListingAreaScopeOption(
    @Json(name = "str_value")
    val scope: Scope?,
    @Json(name = "title")
    val title: String,
    @Json(name = "note")
    val description: String?,
) {
    /**
     * Each constant carries the string id that Identifiable2 requires.
     */
    enum class Scope(
        override val id: String
    ) : Identifiable2<String> {
        DOMESTIC(
            id = "goods"
        ),
        OVERSEA(
            id = "overseas_goods"
        ),
    }

    companion object {

        /**
         * Returns a new DOMESTIC option with a fixed English title and description on every call.
         */
        fun createDefault(): ProductListingAreaScopeOption {
            return ProductListingAreaScopeOption(
                scope = Scope.DOMESTIC,
                title = "Domestic",
                description = "Domestic description"
            )
        }

    }
}
