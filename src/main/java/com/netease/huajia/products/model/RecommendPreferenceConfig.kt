/*
 * Carries the optional list of preference filter shortcuts read from the
 * "recommend_preference_filters" JSON key, and can be passed in Android parcels.
 */
package com.netease.huajia.products.model

import android.os.Parcelable
import com.netease.huajia.filter.model.ShortcutItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class RecommendPreferenceConfig(
    @Json(name = "recommend_preference_filters")
    val preferenceFilters: List<ShortcutItem>?
): Parcelable
