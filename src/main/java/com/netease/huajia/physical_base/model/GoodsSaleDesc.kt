/*
 * Holds a nullable title, value and title color hex string, mapped from JSON by a generated Moshi
 * adapter. It is passed between Android components through Parcel, writing and reading the three
 * strings positionally.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodsSaleDesc(
    @Json(name = "title") val title: String?,
    @Json(name = "value") val value: String?,
    @Json(name = "subject_color") val titleColorHex: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, since Parcel fields have no
     * names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
        dest.writeString(titleColorHex)
    }

    companion object CREATOR : Parcelable.Creator<GoodsSaleDesc> {
        override fun createFromParcel(parcel: Parcel): GoodsSaleDesc {
            // Reads the strings back as title, value, titleColorHex, the same sequence
            // writeToParcel stored them in.
            return GoodsSaleDesc(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<GoodsSaleDesc?> {
            return arrayOfNulls(size)
        }
    }
}
