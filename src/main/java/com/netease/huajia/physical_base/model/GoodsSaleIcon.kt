/*
 * Describes an icon image: a required URL, an optional dark-mode URL, and an expected display
 * width and height as floats. A generated Moshi adapter maps it from JSON, and Parcel writes and
 * reads the four fields positionally.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodsSaleIcon(
    @Json(name = "file_url") val url: String,
    @Json(name = "file_url_dark") val urlForDarkMode: String?,
    @Json(name = "expected_display_width") val expectedDisplayWidthDp: Float,
    @Json(name = "expected_display_height") val expectedDisplayHeightDp: Float
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order url, urlForDarkMode, width, height must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(urlForDarkMode)
        dest.writeFloat(expectedDisplayWidthDp)
        dest.writeFloat(expectedDisplayHeightDp)
    }

    companion object CREATOR : Parcelable.Creator<GoodsSaleIcon> {
        override fun createFromParcel(parcel: Parcel): GoodsSaleIcon {
            // The !! holds because writeToParcel always stores the non-null url in the first slot.
            return GoodsSaleIcon(parcel.readString()!!, parcel.readString(), parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<GoodsSaleIcon?> {
            return arrayOfNulls(size)
        }
    }
}
