/*
 * Holds one selectable filter choice as a non-null title and value, written to a Parcel as two
 * strings.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonFilterOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String
) : Parcelable {

    companion object CommonFilterOptionCreator : Parcelable.Creator<CommonFilterOption> {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonFilterOption> = this

        /**
         * Reads title then value, the order in which writeToParcel writes them; the !! calls hold
         * because both fields were non-null when written.
         */
        override fun createFromParcel(parcel: Parcel): CommonFilterOption {
            return CommonFilterOption(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CommonFilterOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
    }
}
