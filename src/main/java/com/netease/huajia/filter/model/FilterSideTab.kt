/*
 * Holds one side tab read from the JSON fields "name" and "tab_id", and writes it to a Parcel as
 * two strings that the companion reads back in the same order.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem

@JsonClass(generateAdapter = true)
data class FilterSideTab(
    @Json(name = "name")
    override val tabText: String,
    @Json(name = "tab_id")
    override val id: String
): SideTabItem(id, tabText) {

    companion object CREATOR: Parcelable.Creator<FilterSideTab> {
        /**
         * Reads tabText and then id, the order writeToParcel writes them; a null string throws at
         * the !! check.
         */
        override fun createFromParcel(parcel: Parcel): FilterSideTab {
            return FilterSideTab(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FilterSideTab>(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tabText)
        dest.writeString(id)
    }
}
