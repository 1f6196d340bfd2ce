package com.netease.huajia.negotiation.model

import Xt.g_2
import Xt.i_2
import android.os.Parcel
import android.os.Parcelable

@i_2(generateAdapter = true)
data class Extra(
    @g_2(name = "msg")
    val msg: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Writes only the nullable string; createFromParcel reads it back with readString, so both
        // sides must stay a single string slot.
        dest.writeString(msg)
    }

    companion object CREATOR : Parcelable.Creator<Extra> {
        override fun createFromParcel(parcel: Parcel): Extra =
            Extra(
                parcel.readString(),
            )

        override fun newArray(size: Int): Array<Extra?> = arrayOfNulls(size)
    }
}
