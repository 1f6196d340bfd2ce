/*
 * A label item whose id and name both come from JSON or a Parcel, so its identity survives
 * serialization. The Parcel writes id then name, and CREATOR reads them back in that same order.
 */
package com.netease.huajia.cooperated_buyer_base.model

import android.os.Parcel
import android.os.Parcelable
import app.model4.ParcelableItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteZalvaTro(
    @Json(name = "id")
    override val id: String,
    @Json(name = "name")
    override val name: String
) : ParcelableItem {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel. Swapping the two lines
        // would exchange id and name on restore.
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<RemoteZalvaTro> {
        override fun createFromParcel(parcel: Parcel): RemoteZalvaTro {
            // Either !! throws if the parcel holds a null string.
            return RemoteZalvaTro(
                id = parcel.readString()!!,
                name = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RemoteZalvaTro?> = arrayOfNulls(size)
    }
}
