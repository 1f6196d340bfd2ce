/*
 * Holds one id string, mapped by a generated Moshi adapter from the JSON key "id", and moves it
 * through Android Parcels as that single string.
 */
package com.netease.huajia.badge.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Badge(
    @Json(name = "id")
    val id: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<Badge> {
        override fun createFromParcel(parcel: Parcel): Badge {
            // Reads back the one string writeToParcel wrote; if that string is null, the !!
            // throws.
            return Badge(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Badge?> {
            return arrayOfNulls(size)
        }
    }
}
