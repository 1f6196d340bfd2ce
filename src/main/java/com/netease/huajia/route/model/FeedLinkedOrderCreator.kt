/*
 * Rebuilds FeedLinkedOrder from a Parcel in the same order that writeToParcel wrote it.
 */
package com.netease.huajia.route.model

import android.os.Parcel
import android.os.Parcelable
import ordertype.OrderType

class FeedLinkedOrderCreator : Parcelable.Creator<FeedLinkedOrder> {

    override fun createFromParcel(parcel: Parcel): FeedLinkedOrder {
        // A 0 flag yields null for the enum, the price and the channel. name is asserted non-null,
        // so a null there throws NullPointerException, and an unknown enum name makes valueOf
        // throw.
        return FeedLinkedOrder(
            if (parcel.readInt() == 0) null else OrderType.valueOf(parcel.readString()!!),
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
        )
    }

    override fun newArray(size: Int): Array<FeedLinkedOrder?> {
        return arrayOfNulls(size)
    }
}
