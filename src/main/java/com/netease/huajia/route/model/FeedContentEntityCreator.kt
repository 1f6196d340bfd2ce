/*
 * Rebuilds FeedContentEntity from a Parcel, reading values in the order its writeToParcel wrote
 * them.
 */
package com.netease.huajia.route.model

import android.os.Parcel
import android.os.Parcelable
import app.message.types.MessageTargetType

class FeedContentEntityCreator : Parcelable.Creator<FeedContentEntity> {

    override fun createFromParcel(parcel: Parcel): FeedContentEntity {
        // A 0 flag means no type. Otherwise the stored name must match a MessageTargetType
        // constant, or valueOf throws IllegalArgumentException.
        return FeedContentEntity(
            if (parcel.readInt() == 0) null else MessageTargetType.valueOf(parcel.readString()!!),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
        )
    }

    override fun newArray(size: Int): Array<FeedContentEntity?> {
        return arrayOfNulls(size)
    }
}
