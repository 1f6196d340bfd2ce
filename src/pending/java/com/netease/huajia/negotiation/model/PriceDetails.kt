/*
 * Wraps an optional NegotiationStatus read from the JSON key status. It parcels the status as a
 * flag int followed by the enum constant's name and rebuilds it with valueOf on read.
 */
package com.netease.huajia.negotiation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import status.NegotiationStatus

@JsonClass(generateAdapter = true)
data class PriceDetails(
    @Json(name = "status")
    val status: NegotiationStatus?,
) : Parcelable {
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        status?.let {
            dest.writeInt(1)
            // The constant's name is stored rather than its ordinal, so the read depends on the
            // name still matching a constant.
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PriceDetails> {
        override fun createFromParcel(parcel: Parcel): PriceDetails {
            return PriceDetails(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // valueOf throws IllegalArgumentException if the stored name matches no
                    // constant. The !! relies on a string always following a flag of 1, which
                    // writeToParcel guarantees.
                    NegotiationStatus.valueOf(parcel.readString()!!)
                },
            )
        }

        override fun newArray(size: Int): Array<PriceDetails?> {
            return arrayOfNulls(size)
        }
    }
}
