/*
 * Describes one store zone by icon, name, optional feed mode and optional default filter, read
 * from JSON and carried between Android components as a Parcelable. The two nullable members are
 * parcelled behind an int flag, 0 for absent and 1 for present, which createFromParcel reads
 * before deciding whether to read the value.
 */
package com.netease.huajia.core.model.storezone

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import feed.mode.FeedMode

@JsonClass(generateAdapter = true)
data class ProductZone(
    @Json(name = "icon") val icon: String,
    @Json(name = "name") val name: String,
    @Json(name = "area_type") val type: FeedMode?,
    @Json(name = "query") val defaultFilter: ProductZoneFilterData?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeString(name)
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The enum travels as its constant name; createFromParcel turns it back with valueOf,
            // so a renamed constant fails on read.
            dest.writeString(type.name)
        }
        if (defaultFilter == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            defaultFilter.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProductZone> {

        override fun createFromParcel(parcel: Parcel) = ProductZone(
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else FeedMode.valueOf(parcel.readString()!!),
            if (parcel.readInt() == 0) null else ProductZoneFilterData.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<ProductZone?> {
            return arrayOfNulls(size)
        }
    }
}
