/*
 * Currency entry with a value string and a description. It can be read from JSON and passed
 * between Android components as a Parcelable.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class Currency(
    @Json(name = "value")
    val value: String,
    @Json(name = "description")
    val description: String
) : Parcelable  {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order value, then description, and createFromParcel must read them
     * back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Currency> = object : Parcelable.Creator<Currency> {
            // Each readString()!! throws if it reads a null string, so both fields must be
            // non-null when they are written.
            override fun createFromParcel(source: Parcel): Currency = Currency(
                    value = source.readString()!!,
                    description = source.readString()!!
            )

            override fun newArray(size: Int): Array<Currency?> {
                return arrayOfNulls(size)
            }
        }
    }
}
