/*
 * Holds an optional message taken from the JSON key msg and moves it through Android parcels as
 * one nullable string.
 */
package com.netease.huajia.negotiation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class Extra(
    @Json(name = "msg")
    val msg: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(msg)
    }

    companion object CREATOR : Parcelable.Creator<Extra> {
        /**
         * The read must mirror writeToParcel exactly, so adding a field means changing both
         * methods in the same order.
         */
        override fun createFromParcel(parcel: Parcel): Extra =
            Extra(
                parcel.readString(),
            )

        override fun newArray(size: Int): Array<Extra?> = arrayOfNulls(size)
    }
}
