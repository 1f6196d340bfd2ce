/*
 * Side tab entry read from the JSON keys name and tab_id. Both values are passed to the
 * SideTabItem base, and the entry can be written to and rebuilt from a Parcel.
 */
package com.netease.huajia.lanrarex.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import customFilter.SideTabItem

@JsonClass(
    generateAdapter =
        true
)
data class CommissionSideTab(
    @Json(name = "name")
    override val tabText: String,
    @Json(name = "tab_id")
    override val id: String,
) : SideTabItem(tabText, id), Parcelable {
    /**
     * Writes tabText and then id. createFromParcel reads them back in that order, so the two must
     * change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tabText)
        dest.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommissionSideTab> {
            // readString()!! throws if the parcel holds null where a string is expected.
            override fun createFromParcel(source: Parcel): CommissionSideTab = CommissionSideTab(
                tabText = source.readString()!!, id = source.readString()!!
            )

            override fun newArray(size: Int): Array<CommissionSideTab?> = arrayOfNulls(size)
        }
    }
}
