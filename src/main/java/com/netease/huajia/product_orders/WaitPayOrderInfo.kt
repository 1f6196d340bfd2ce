/*
 * Holds payment amounts parsed from JSON under the @Json keys and carries them between Android
 * components as a Parcelable, written as three longs and a string in declaration order.
 */
package com.netease.huajia.product_orders

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaitPayOrderInfo(
    @Json(name = "money")
    val moneyCents: Long,
    @Json(name = "result_price")
    val productFinialPriceCents: Long,
    @Json(name = "service_fee")
    val serviceFeeCents: Long,
    @Json(name = "pay_rate")
    val payRatePercents: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; the !! throws
     * NullPointerException if the parcel holds a null string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(moneyCents)
        parcel.writeLong(productFinialPriceCents)
        parcel.writeLong(serviceFeeCents)
        parcel.writeString(payRatePercents)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WaitPayOrderInfo> {
        override fun createFromParcel(parcel: Parcel): WaitPayOrderInfo {
            return WaitPayOrderInfo(parcel)
        }

        override fun newArray(size: Int): Array<WaitPayOrderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
