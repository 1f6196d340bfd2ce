/*
 * Pairs a block id with a raw string value, read from the JSON keys "block_id" and "value". Both
 * travel through a Parcel as two strings, and the companion rebuilds them in the order
 * writeToParcel writes them.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkedSideBlockInfo(
    @Json(name = "block_id")
    val sideBlockId: String,
    @Json(name = "value")
    val valueRaw: String
):Parcelable {
    companion object CREATOR : Parcelable.Creator<LinkedSideBlockInfo> {
        /**
         * The first string read becomes sideBlockId and the second valueRaw; a null string throws
         * at the !! check.
         */
        override fun createFromParcel(parcel: Parcel): LinkedSideBlockInfo {
            return LinkedSideBlockInfo(
                    sideBlockId = parcel.readString()!!,
                    valueRaw = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LinkedSideBlockInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(sideBlockId)
            writeString(valueRaw)
        }
    }
}
