/*
 * Holds one product-type filter choice: its display title and the ProductType read from the JSON
 * key "value". It can be passed in a Parcel.
 */
package com.netease.huajia.product_filter.model

import android.os.Parcelable
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProductTypeFilterOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val type: ProductType,
) : Parcelable
