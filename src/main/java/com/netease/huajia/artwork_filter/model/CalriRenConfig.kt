/*
 * Holds the filter page's configuration, read from a JSON object with the keys side_tab_list,
 * preference_filters, artist_types and order_by, and carries it across an Android Parcel by hand.
 * writeToParcel and CREATOR.createFromParcel must mirror each other step by step. The order is: a
 * count and the elements for each list, then the artist type, then a flag and an optional list for
 * the sort options. Any change to one side must be matched on the other, or every later read is
 * misaligned.
 */
package com.netease.huajia.artwork_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.ArtistTypeFilterOption
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.filter.model.FilterSideTab
import com.netease.huajia.filter.model.FilterSortOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalriRenConfig(
    @Json(name = "side_tab_list")
    val sideTabs: List<FilterSideTab>,

    @Json(name = "preference_filters")
    val preferenceFilterOptions: List<CommonFilterOption>,

    @Json(name = "artist_types")
    val artistTypeOption: ArtistTypeFilterOption?,

    @Json(name = "order_by")
    val sortOptions: List<FilterSortOption>?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as its size followed by its elements, so the reader knows how many
        // to pull; for example, three side tabs write 3 and then three parcelables.
        dest.writeInt(sideTabs.size)
        sideTabs.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(preferenceFilterOptions.size)
        preferenceFilterOptions.forEach { dest.writeParcelable(it, flags) }
        // writeParcelable records a null value itself, so the nullable artist type needs no
        // separate flag, unlike sortOptions below.
        dest.writeParcelable(artistTypeOption, flags)
        // A leading 0 marks a null sortOptions list, 1 a present one
        if (sortOptions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size is written only after the flag 1, so a null list costs a single int.
            dest.writeInt(sortOptions.size)
            sortOptions.forEach { dest.writeParcelable(it, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalriRenConfig> = object : Parcelable.Creator<CalriRenConfig> {
            // Elements are taken as read, without null checks
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): CalriRenConfig {
                val sideTabsSize = parcel.readInt()
                // MutableList calls the lambda sideTabsSize times in index order, which matches
                // the element order used in writeToParcel.
                val sideTabs = MutableList(sideTabsSize) {
                    // The class loader of CalriRenConfig is used to resolve the element classes
                    // stored in the parcel.
                    parcel.readParcelable<FilterSideTab>(CalriRenConfig::class.java.classLoader)
                }
                val preferenceSize = parcel.readInt()
                val preferenceFilterOptions = MutableList(preferenceSize) {
                    parcel.readParcelable<CommonFilterOption>(CalriRenConfig::class.java.classLoader)
                }
                val artistTypeOption = parcel.readParcelable<ArtistTypeFilterOption>(CalriRenConfig::class.java.classLoader)
                // For example, flag 0 yields null with no more reads, while flag 1 followed by 2
                // reads two sort options.
                val sortOptions = if (parcel.readInt() == 0) {
                    null
                } else {
                    val sortSize = parcel.readInt()
                    MutableList(sortSize) {
                        parcel.readParcelable<FilterSortOption>(CalriRenConfig::class.java.classLoader)
                    }
                }
                return CalriRenConfig(
                    sideTabs = sideTabs as List<FilterSideTab>,
                    preferenceFilterOptions = preferenceFilterOptions as List<CommonFilterOption>,
                    artistTypeOption = artistTypeOption,
                    sortOptions = sortOptions as List<FilterSortOption>?,
                )
            }

            override fun newArray(size: Int): Array<CalriRenConfig?> = arrayOfNulls(size)
        }
    }
}
