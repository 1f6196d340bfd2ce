/*
 * Gathers filter and sort settings read from JSON: optional type, purpose, deadline, payment and
 * buyer-type options, plus required side tabs, shortcut tags and sort methods. Only the nested
 * type config is Parcelable, and it parcels its tag list as a count followed by each option in
 * turn. The companion supplies preset price ranges that are built in code rather than read from
 * JSON.
 */
package com.netease.huajia.lanrarex.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import filter.select.RangeParamForFilter

@JsonClass(generateAdapter = true)
data class CommissionFilterPayloads(
    @Json(name = "type")
    val filterConfigs: CommissionTypeFilterConfig?,
    @Json(name = "artwork_purpose")
    val artworkPurposeOptions: List<CommissionFilterOption>?,
    @Json(name = "deadline")
    val deadlineOptions: List<CommissionFilterOption>?,
    @Json(name = "side_tab_list")
    val sideTabs: List<CommissionSideTab>,
    @Json(name = "shortcut")
    val quicklyFilterTags: List<QuicklyFilterTag>,
    @Json(name = "order_by")
    val sortMethods: List<CommissionSortMethod>,
    @Json(name = "pay_method_limit")
    val payMethodPreferenceOptions: List<CommissionFilterOption>?,
    @Json(name = "buyer_type")
    val buyerTypeOptions: List<CommonFilterOption>?,
) {

    /**
     * Gives direct access to the type tags; it is null when the JSON has no type config.
     */
    val typeFilterOptions: List<CommissionTypeFilterOption>? get() = filterConfigs?.projectTypeTags

    @JsonClass(generateAdapter = true)
    data class CommissionTypeFilterConfig(
        @Json(name = "labels")
        val projectTypeTags: List<CommissionTypeFilterOption>,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The size goes first so createFromParcel knows how many options follow; an empty list
            // writes only 0.
            dest.writeInt(projectTypeTags.size)
            projectTypeTags.forEach {
                // Options are written inline with no class header, so reading must call
                // CommissionTypeFilterOption.CREATOR directly instead of readParcelable.
                it.writeToParcel(dest, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<CommissionTypeFilterConfig> {
            override fun createFromParcel(parcel: Parcel): CommissionTypeFilterConfig {
                val len = parcel.readInt()
                val typeOptions = mutableListOf<CommissionTypeFilterOption>()
                // Reads exactly len options in the order they were written; any mismatch with
                // writeToParcel would shift every later read.
                for(i in 0 until len){
                    typeOptions.add(CommissionTypeFilterOption.CREATOR.createFromParcel(parcel))
                }
                return CommissionTypeFilterConfig(
                    projectTypeTags = typeOptions
                )
            }

            override fun newArray(size: Int): Array<CommissionTypeFilterConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {

        // Preset price ranges; bounds are the labelled amounts times 100, the last one open-ended
        fun getPriceRanges(): List<RangeParamForFilter> {
            // Each call builds and returns a fresh list; for example, "50-200" becomes the bounds
            // 5000 and 20000.
            return listOf(
            RangeParamForFilter("50-200", Pair(50L * 100, 200L * 100)),
            RangeParamForFilter("200-500", Pair(200L * 100, 500L * 100)),
            RangeParamForFilter("500-1000", Pair(500L * 100, 1000L * 100)),
            RangeParamForFilter("1000+", Pair(1000L * 100, null))
            )
        }
    }
}
