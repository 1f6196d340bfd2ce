/*
 * Holds a minimum and maximum price from min_price and max_price plus an optional style; it is
 * serialized by its JSON adapter and can be passed in parcels.
 */
package com.netease.huajia.products.model

import android.os.Parcelable
import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class RecommendPreferencePriceConfig(
    @Json(name = "min_price")
    val minPriceCent: Long,
    @Json(name = "max_price")
    val maxPriceCent: Long,
    @Json(name = "style")
    val style: PreferencesStyle?
): Parcelable {

    companion object {
        const val stableFlag = 8
    }

}
