/*
 * Carries the recommendation preference settings for one area: optional quick filter tags and an
 * optional price config, both nullable from JSON. As a Parcelable, writeToParcel and
 * RecommendPreferenceConfigForAreaCreator share one layout: a presence flag, then the filter count
 * and tags if present, then the price config.
 */
package com.netease.huajia.home_products.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.products.model.RecommendPreferencePriceConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecommendPreferenceConfigForArea(
    @Json(name = "recommend_preference_filters")
    val preferenceFilters: List<QuicklyFilterTag>?,
    @Json(name = "price")
    val priceConfig: RecommendPreferencePriceConfig?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // The leading 0 or 1 flag keeps a null list apart from an empty one; for example, null
        // writes only 0, while an empty list writes 1 and then 0.
        if (preferenceFilters == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(preferenceFilters.size)
            preferenceFilters.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        // writeParcelable accepts null, so priceConfig needs no presence flag of its own.
        dest.writeParcelable(priceConfig, flags)
    }

    class RecommendPreferenceConfigForAreaCreator : Parcelable.Creator<RecommendPreferenceConfigForArea> {
        override fun createFromParcel(parcel: Parcel): RecommendPreferenceConfigForArea {
            // The flag is read first, so the read order must match writeToParcel exactly.
            val filters =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<QuicklyFilterTag>(size).apply {
                        repeat(size) {
                            add(parcel.readParcelable(RecommendPreferenceConfigForArea::class.java.classLoader)!!)
                        }
                    }
                }

            // priceConfig is read last because writeToParcel writes it after the filters.
            return RecommendPreferenceConfigForArea(
                preferenceFilters = filters,
                priceConfig = parcel.readParcelable(RecommendPreferenceConfigForArea::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<RecommendPreferenceConfigForArea?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendPreferenceConfigForArea> = RecommendPreferenceConfigForAreaCreator()
    }
}
