/*
 * Holds filter options and side tabs read from JSON through Moshi, and carries them between
 * components as a Parcelable. writeToParcel writes each of the four lists as a size followed by
 * its items. WelriVexConfigCreator reads them back in that same order, so the two must change
 * together. SideTab items are written field by field instead of through writeParcelable, and are
 * read back with SideTab.CREATOR. The companion also holds a fixed list of price ranges that is
 * not part of the JSON.
 */
package com.netease.huajia.garvonex.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem
import filter.select.RangeParamForFilter

@JsonClass(generateAdapter = true)
data class WelriVexConfig(
    @Json(name = "preference_filters") val preferenceFilterOptions: List<CommonFilterOption>,
    @Json(name = "customize_type") val customizeTypes: List<CommonFilterOption>,
    @Json(name = "payee_methods") val payMethods: List<CommonFilterOption>,
    @Json(name = "side_tab_list") val sideTabs: List<SideTab>,
) : Parcelable {
    /**
     * priceRanges pairs each label with Long bounds, e.g. "100-200" maps to 10000..20000, and
     * "500+" has a null upper bound.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WelriVexConfig> = WelriVexConfigCreator()

        // bounds are the label values times 100
        val priceRanges: List<RangeParamForFilter> = listOf(
            RangeParamForFilter("50-100", Pair(5000L, 10000L)),
            RangeParamForFilter("100-200", Pair(10000L, 20000L)),
            RangeParamForFilter("200-500", Pair(20000L, 50000L)),
            RangeParamForFilter("500+", Pair(50000L, null)),
        )
    }

    @JsonClass(generateAdapter = true)
    data class SideTab(
        @Json(name = "name") override val tabText: String,
        @Json(name = "tab_id") override val id: String
    ) : SideTabItem(id, tabText) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SideTab> = SideTabCreator()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // tabText is written before id, and SideTabCreator reads the two strings in that same
            // order.
            dest.writeString(tabText)
            dest.writeString(id)
        }

        class SideTabCreator : Parcelable.Creator<SideTab> {
            override fun createFromParcel(source: Parcel): SideTab {
                // The !! needs both strings to be present and non-null in the parcel, or reading
                // throws.
                return SideTab(source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<out SideTab?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written with its size first, so the creator knows how many items to read
        // before the next list starts.
        dest.writeInt(preferenceFilterOptions.size)
        preferenceFilterOptions.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(customizeTypes.size)
        customizeTypes.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(payMethods.size)
        payMethods.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(sideTabs.size)
        // Side tabs are written inline without a class name, so reading them must go through
        // SideTab.CREATOR rather than readParcelable.
        sideTabs.forEach { it.writeToParcel(dest, flags) }
    }

    class WelriVexConfigCreator : Parcelable.Creator<WelriVexConfig> {
        /**
         * readParcelable returns nullable items, so each mapped list is cast unchecked to a
         * non-null element type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(`in`: Parcel): WelriVexConfig {
            return WelriVexConfig(
                (0 until `in`.readInt()).map {
                    // Passing WelriVexConfig's class loader lets the unparcelling step find the
                    // CommonFilterOption class.
                    `in`.readParcelable<CommonFilterOption>(
                        WelriVexConfig::class.java.classLoader
                    )
                } as List<CommonFilterOption>,
                (0 until `in`.readInt()).map {
                    `in`.readParcelable<CommonFilterOption>(
                        WelriVexConfig::class.java.classLoader
                    )
                } as List<CommonFilterOption>,
                (0 until `in`.readInt()).map {
                    `in`.readParcelable<CommonFilterOption>(
                        WelriVexConfig::class.java.classLoader
                    )
                } as List<CommonFilterOption>,
                (0 until `in`.readInt()).map {
                    // Side tabs are read last, matching their place at the end of writeToParcel.
                    SideTab.CREATOR.createFromParcel(`in`)
                }
            )
        }

        override fun newArray(size: Int): Array<out WelriVexConfig?> {
            return arrayOfNulls(size)
        }
    }
}
