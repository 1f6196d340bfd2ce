/*
 * Holds the filter choices for a price list, read from JSON by Moshi and passed between Android
 * components as a Parcelable. Each class writes its fields to a Parcel in a fixed order, and its
 * matching creator reads them back in that same order, so the two sides must change together.
 * Lists go out as a count followed by that many entries. The nullable artist type block goes out
 * as a 0 or 1 flag, followed by its fields only when it is present. The companion also holds a
 * fixed set of price ranges, built once when the companion is initialised.
 */
package com.netease.huajia.fenvovia.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem
import filter.select.RangeParamForFilter

@JsonClass(generateAdapter = true)
data class PriceListFilterConfig(
    @Json(name = "preference_filters")
    val preferenceFilterOptions: List<CommonFilterOption>,

    @Json(name = "artist_types")
    val artistTypeOption: ArtistTypeOption?,

    @Json(name = "badges")
    val badgeOptions: List<CommonFilterOption>,

    @Json(name = "side_tab_list")
    val sideTabs: List<SideTab>,

    @Json(name = "shortcut")
    val quicklyFilterTags: List<QuicklyFilterTag>,
) : Parcelable {
    /**
     * Two option lists found under the "artist_types" key. They are parcelled as two
     * count-prefixed lists, growth levels first.
     */
    @JsonClass(generateAdapter = true)
    data class ArtistTypeOption(
        @Json(name = "sub_types")
        val growthLevelOptions: List<CommonFilterOption>,

        @Json(name = "auth_types")
        val authTypeOptions: List<CommonFilterOption>,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each list goes out as its size, then each option through writeParcelable.
         * writeParcelable also stores the option's class, so ArtistTypeOptionCreator can resolve
         * it with a class loader.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.growthLevelOptions.size)
            for (oneOption in this.growthLevelOptions) {
                parcel.writeParcelable(oneOption, flags)
            }

            parcel.writeInt(this.authTypeOptions.size)
            for (oneOption in this.authTypeOptions) {
                parcel.writeParcelable(oneOption, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ArtistTypeOption> = ArtistTypeOptionCreator()
        }
    }

    /**
     * The constructor hands the values to SideTabItem as (id, tabText), the reverse of the order
     * declared here.
     */
    @JsonClass(generateAdapter = true)
    data class SideTab(
        @Json(name = "name")
        override val tabText: String,
        @Json(name = "tab_id")
        override val id: String,
    ) : SideTabItem(id, tabText) {
        /**
         * Writes the text and then the id as bare strings with no class tag. SideTabCreator must
         * read them in this same order, or the two values swap.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.tabText)
            parcel.writeString(this.id)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SideTab> = SideTabCreator()
        }
    }

    companion object {
        /**
         * Computed once on companion initialisation and shared by every caller.
         */
        val priceRanges: List<RangeParamForFilter> = buildPriceRanges()

        private fun buildPriceRanges(): List<RangeParamForFilter> {
            // Each bound is 100 times the figure in its label, so 50 * 100L gives 5000 for the
            // "50-100" range.
            val separators =
                listOf(
                    50 * 100L,
                    100 * 100L,
                    200 * 100L,
                    500 * 100L
                )

            // Adjacent ranges share a bound: separators[1] is the upper end of "50-100" and the
            // lower end of "100-200". "500+" pairs 50000 with a null upper end.
            val rangeParams = listOf(
                RangeParamForFilter(
                    "50-100",
                    Pair(
                        separators[0],
                        separators[1]
                    )
                ),
                RangeParamForFilter(
                    "100-200",
                    Pair(
                        separators[1],
                        separators[2]
                    )
                ),
                RangeParamForFilter(
                    "200-500",
                    Pair(
                        separators[2],
                        separators[3]
                    )
                ),
                RangeParamForFilter(
                    "500+",
                    Pair(separators[3], null)
                ),
            )

            return rangeParams
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PriceListFilterConfig> = PriceListFilterConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is preference options, the artist type flag and body, badges, side tabs,
     * then quick filter tags. createFromParcel reads in exactly this order, and any mismatch
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.preferenceFilterOptions.size)
        for (oneOption in this.preferenceFilterOptions) {
            parcel.writeParcelable(oneOption, flags)
        }

        // The nullable block is encoded as a flag: 0 means absent, and 1 is followed by the
        // fields.
        if (this.artistTypeOption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the artist type fields inline rather than through writeParcelable, so no
            // class name precedes them. The reader therefore calls ArtistTypeOption.CREATOR
            // directly.
            this.artistTypeOption.writeToParcel(parcel, flags)
        }

        parcel.writeInt(this.badgeOptions.size)
        for (oneOption in this.badgeOptions) {
            parcel.writeParcelable(oneOption, flags)
        }

        parcel.writeInt(this.sideTabs.size)
        for (oneTab in this.sideTabs) {
            // Tabs are also written inline, and are read back one by one with SideTab.CREATOR.
            oneTab.writeToParcel(parcel, flags)
        }

        parcel.writeInt(this.quicklyFilterTags.size)
        for (one in this.quicklyFilterTags) {
            parcel.writeParcelable(one, flags)
        }
    }

    class PriceListFilterConfigCreator : Parcelable.Creator<PriceListFilterConfig> {
        override fun createFromParcel(parcel: Parcel): PriceListFilterConfig {
            // Each count sizes the builder and bounds the loop, so a count of 0 yields an empty
            // list.
            val listSize = parcel.readInt()
            val preferenceFilterOptions = buildList<CommonFilterOption>(listSize) {
                for (i in 0..<listSize) {
                    // The !! throws NullPointerException if the parcel yields null for an entry.
                    this.add(parcel.readParcelable(PriceListFilterConfig::class.java.classLoader)!!)
                }
            }

            // Any nonzero flag counts as present, although writeToParcel only ever writes 1.
            val artistTypeOption = if (parcel.readInt() == 0) {
                null
            } else {
                ArtistTypeOption.CREATOR.createFromParcel(parcel)
            }

            val badgeSize = parcel.readInt()
            val badgeOptions = buildList<CommonFilterOption>(badgeSize) {
                for (i in 0..<badgeSize) {
                    this.add(parcel.readParcelable(PriceListFilterConfig::class.java.classLoader)!!)
                }
            }

            val tabSize = parcel.readInt()
            val tabList = buildList(tabSize) {
                for (i in 0..<tabSize) {
                    this.add(SideTab.CREATOR.createFromParcel(parcel))
                }
            }

            val quickSize = parcel.readInt()
            val quickList = buildList<QuicklyFilterTag>(quickSize) {
                for (i in 0..<quickSize) {
                    this.add(parcel.readParcelable(PriceListFilterConfig::class.java.classLoader)!!)
                }
            }

            return PriceListFilterConfig(
                preferenceFilterOptions = preferenceFilterOptions,
                artistTypeOption = artistTypeOption,
                badgeOptions = badgeOptions,
                sideTabs = tabList,
                quicklyFilterTags = quickList,
            )
        }

        /**
         * The returned array has the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<PriceListFilterConfig?> {
            return arrayOfNulls(size)
        }
    }

    class SideTabCreator : Parcelable.Creator<SideTab> {
        /**
         * Reads the text before the id, matching SideTab.writeToParcel. Either !! throws if the
         * parcel yields a null string.
         */
        override fun createFromParcel(parcel: Parcel): SideTab {
            return SideTab(
                tabText = parcel.readString()!!,
                id = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SideTab?> {
            return arrayOfNulls(size)
        }
    }

    class ArtistTypeOptionCreator : Parcelable.Creator<ArtistTypeOption> {
        /**
         * Reads growth levels and then auth types, the order ArtistTypeOption.writeToParcel used,
         * resolving each option with ArtistTypeOption's class loader.
         */
        override fun createFromParcel(parcel: Parcel): ArtistTypeOption {
            val growthLevelOptionSize = parcel.readInt()
            val growthLevelOptions = buildList<CommonFilterOption>(growthLevelOptionSize) {
                for (i in 0..<growthLevelOptionSize) {
                    this.add(parcel.readParcelable(ArtistTypeOption::class.java.classLoader)!!)
                }
            }

            val authTypeOptionSize = parcel.readInt()
            val authTypeOptions = buildList<CommonFilterOption>(authTypeOptionSize) {
                for (i in 0..<authTypeOptionSize) {
                    this.add(parcel.readParcelable(ArtistTypeOption::class.java.classLoader)!!)
                }
            }

            return ArtistTypeOption(
                growthLevelOptions = growthLevelOptions,
                authTypeOptions = authTypeOptions
            )
        }

        override fun newArray(size: Int): Array<ArtistTypeOption?> {
            return arrayOfNulls(size)
        }
    }
}
