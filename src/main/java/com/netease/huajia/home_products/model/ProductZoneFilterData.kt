/*
 * Holds the optional filter settings for a product zone query. Every field is nullable, so a JSON
 * key that is absent leaves its field null. Four fields are Long numbers; the other seven are
 * single strings, even where the name is plural, such as styleIds or zoneId, which maps to
 * "zone_ids".
 */
package com.netease.huajia.home_products.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProductZoneFilterData(
    @Json(name = "min_price")
    val minPriceCents: Long?,
    @Json(name = "max_price")
    val maxPriceCents: Long?,
    @Json(name = "min_delivery_delay")
    val minDeliveryHours: Long?,
    @Json(name = "max_delivery_delay")
    val maxDeliveryHours: Long?,
    @Json(name = "order_by")
    val orderBy: String?,
    @Json(name = "zone_ids")
    val zoneId: String?,
    @Json(name = "type_id")
    val typeId: String?,
    @Json(name = "style_ids")
    val styleIds: String?,
    @Json(name = "technique_ids")
    val techniqueIds: String?,
    @Json(name = "sub_type_names")
    val subTypeNames: String?,
    @Json(name = "artist_sub_type")
    val artistSubType: String?,
): Parcelable
