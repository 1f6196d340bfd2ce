package com.netease.huajia.cooperated_buyer_base.model

import android.os.Parcel
import android.os.Parcelable
import app.codec.BinaryCodec
import app.model4.ParcelableItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalZalvaTro(
    @Json(name = "name")
    override val name: String,
) : ParcelableItem {
    /**
     * The id is a new random value for each instance and is never parsed or written to the parcel,
     * so a copy made from JSON or a parcel gets a different id from its source.
     */
    override val id: String = BinaryCodec.randomHexString(16)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written, and the matching read in createFromParcel must stay in step
        // with it.
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<LocalZalvaTro> {
        override fun createFromParcel(parcel: Parcel): LocalZalvaTro {
            return LocalZalvaTro(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LocalZalvaTro?> = arrayOfNulls(size)
    }
}
