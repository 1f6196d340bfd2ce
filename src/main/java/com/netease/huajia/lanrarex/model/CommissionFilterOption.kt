/*
 * Holds a filter choice as a display title and the string value it stands for; it is read from the
 * JSON keys title and value and passed through a Parcel as two strings.
 */
package com.netease.huajia.lanrarex.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionFilterOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written as title, then value; createFromParcel reads them in that order, and its !! throws a
     * NullPointerException if a null string comes back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<CommissionFilterOption> {
        override fun createFromParcel(parcel: Parcel): CommissionFilterOption {
            return CommissionFilterOption(
                title = parcel.readString()!!,
                value = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<CommissionFilterOption?> {
            return arrayOfNulls(size)
        }

    }
}
