/*
 * Pairs a display title with an integer type code, parsed from JSON and carried through Parcels.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CancelledReason(
    @Json(name = "title") val title: String,
    @Json(name = "type") val type: Int,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads these back in the same order, string then int, so both must change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(type)
    }

    companion object CREATOR : Parcelable.Creator<CancelledReason> {
        override fun createFromParcel(parcel: Parcel): CancelledReason =
            CancelledReason(
                parcel.readString()!!,
                parcel.readInt(),
            )

        override fun newArray(size: Int): Array<CancelledReason?> = arrayOfNulls(size)
    }
}
