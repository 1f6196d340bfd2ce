/*
 * Carries the project list's filter settings: view-range options and side tabs, read by Moshi from
 * "range_setting" and "side_tab_list" and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR must stay mirror images. Each list is written as a count followed by
 * its items, options first and then tabs.
 */
package com.netease.huajia.project_list.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem

@JsonClass(generateAdapter = true)
data class ProjectsFilterConfig(
    @Json(name = "range_setting")
    val viewRangeOptions: List<CommonFilterOption>,
    @Json(name = "side_tab_list")
    val sideTabs: List<SideTab>,
) : Parcelable {
    @JsonClass(generateAdapter = true)
    data class SideTab(
        @Json(name = "name")
        override val tabText: String,
        @Json(name = "tab_id")
        override val id: String,
    ) : SideTabItem(id, tabText) {
        /**
         * Writes the text before the id, and createFromParcel reads the strings back in that
         * order, so changing the order on only one side swaps the two fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tabText)
            dest.writeString(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SideTab> {
                override fun createFromParcel(parcel: Parcel): SideTab {
                    // Both strings come from non-null properties, so the non-null assertions hold
                    // for data written by writeToParcel.
                    return SideTab(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<SideTab?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProjectsFilterConfig> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ProjectsFilterConfig {
                val numViewRangeOptions = parcel.readInt()
                // readParcelable can return null, so the list is built as nullable and cast to the
                // non-null type at the end without a check.
                val viewRangeOptions = ArrayList<CommonFilterOption?>(numViewRangeOptions)
                repeat(numViewRangeOptions) {
                    viewRangeOptions.add(parcel.readParcelable(ProjectsFilterConfig::class.java.classLoader))
                }
                val numSideTabs = parcel.readInt()
                val sideTabs = ArrayList<SideTab>(numSideTabs)
                repeat(numSideTabs) {
                    // Tabs are written inline with no class information, so they are read through
                    // SideTab.CREATOR directly rather than through readParcelable.
                    sideTabs.add(SideTab.CREATOR.createFromParcel(parcel))
                }
                return ProjectsFilterConfig(viewRangeOptions as List<CommonFilterOption>, sideTabs)
            }

            override fun newArray(size: Int): Array<ProjectsFilterConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For two options and one tab, the parcel holds 2, option, option, 1, then the tab's text
        // and id.
        dest.writeInt(viewRangeOptions.size)
        viewRangeOptions.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(sideTabs.size)
        sideTabs.forEach { it.writeToParcel(dest, flags) }
    }
}
