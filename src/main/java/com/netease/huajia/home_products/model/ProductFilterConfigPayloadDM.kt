/*
 * Filter configuration payload that holds nullable lists of primary and secondary labels, read
 * from the "primary_labels" and "secondary_labels" keys.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.products.model.ProductPrimaryLabelDM

@JsonClass(generateAdapter = true)
data class ProductFilterConfigPayloadDM(
    @Json(name = "primary_labels")
    val primaryLabels: List<ProductPrimaryLabelDM>?,
    @Json(name = "secondary_labels")
    val secondaryLabels: List<ProductSecondaryLabelDM>?
)
