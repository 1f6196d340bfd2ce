/*
 * Holds one entry of a product's audit history: a numeric status, its description, a creation time
 * in seconds and an optional reason. Moshi generates its JSON adapter, and Parcelable is
 * implemented by hand.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductAuditHistory(

    @param:Json(name = "status")
    val status: Int,

    @param:Json(name = "status_desc")
    val statusDesc: String,

    @param:Json(name = "created_at")
    val createTimeSeconds: Long,

    @param:Json(name = "reason")
    val reason: String?,

) : Parcelable

{
    // Fields are read in the exact order writeToParcel writes them: int, string, long, string.
    // Changing one side without the other corrupts every later field. statusDesc can use !!
    // because it is always written from a non-null property.
    constructor(parcel: Parcel) : this(
        status = parcel.readInt(),
        statusDesc = parcel.readString()!!,
        createTimeSeconds = parcel.readLong(),
        reason = parcel.readString()
    )

    companion object CREATOR : Parcelable.Creator<ProductAuditHistory> {
        override fun createFromParcel(parcel: Parcel): ProductAuditHistory {
            return ProductAuditHistory(parcel)
        }

        override fun newArray(size: Int): Array<ProductAuditHistory?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
        dest.writeString(statusDesc)
        dest.writeLong(createTimeSeconds)
        dest.writeString(reason)
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0
    }
}
