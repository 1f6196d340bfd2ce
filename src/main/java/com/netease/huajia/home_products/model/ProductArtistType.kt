/*
 * Data class for an artist type that can be read from JSON and passed through Android parcels.
 * Moshi reads the `value` field from the "value" key and the `name` field from the "title" key.
 * Parceling writes and reads the two strings in the same order.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class ProductArtistType(
    @Json(name = "value")
    val value: String,
    @Json(name = "title")
    val name: String
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductArtistType> = ProductArtistTypeCreator()
    }

    class ProductArtistTypeCreator: Parcelable.Creator<ProductArtistType> {
        override fun createFromParcel(parcel: Parcel): ProductArtistType {
            // The strings are read back in the order writeToParcel wrote them (value, then name);
            // `!!` throws if either one was written as null.
            return ProductArtistType(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ProductArtistType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(name)
    }
}
