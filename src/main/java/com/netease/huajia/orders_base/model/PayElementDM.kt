/*
 * Holds a pair of nullable payment links that are read from JSON and passed between Android
 * components as a Parcelable.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayElementDM(
    @Json(name = "normal_url")
    val normalUrl: String?,
    @Json(name = "scheme_url")
    val schemeUri: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Both strings are written in this order and read back in the same order by createFromParcel,
     * so changing one side without the other swaps the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(normalUrl)
        dest.writeString(schemeUri)
    }

    companion object CREATOR : Parcelable.Creator<PayElementDM> {
        override fun createFromParcel(parcel: Parcel): PayElementDM {
            return PayElementDM(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PayElementDM?> {
            return arrayOfNulls(size)
        }
    }
}
