/*
 * Wraps a single order id, taken from the JSON key id, and carries it across Android parcels by
 * writing and reading that one string.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderForCreate(
    @Json(name = "id")
    val orderId:String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(orderId)
        Unit
    }

    class ParcelCreator : Parcelable.Creator<OrderForCreate> {

        override fun createFromParcel(parcel: Parcel): OrderForCreate =
            parcel.run {
                // A string that reads back as null throws at the !!, so only parcels laid out the
                // way writeToParcel writes them can be read.
                OrderForCreate(readString()!!)
            }

        override fun newArray(size: Int): Array<OrderForCreate?> =  arrayOfNulls(size)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<OrderForCreate> = ParcelCreator()
    }
}
