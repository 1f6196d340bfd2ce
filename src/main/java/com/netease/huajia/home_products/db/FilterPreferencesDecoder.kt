/*
 * Turns stored JSON text back into a list of ProductCommonFilterOption, acting as the decode side
 * of the filter-preference codec in HomeProductsDb.
 */
package com.netease.huajia.home_products.db

import app.json.JsonHelper
import com.netease.huajia.product_filter.model.ProductCommonFilterOption
import com.squareup.moshi.Types

object FilterPreferencesDecoder : (String) -> List<ProductCommonFilterOption>? {
    override fun invoke(input: String): List<ProductCommonFilterOption>? {
        // The parameterized List<ProductCommonFilterOption> type keeps the element type, which
        // List::class.java alone would lose to erasure.
        val type = Types.newParameterizedType(List::class.java, ProductCommonFilterOption::class.java)
        return JsonHelper.fromString<List<ProductCommonFilterOption>>(input, type)
    }
}
