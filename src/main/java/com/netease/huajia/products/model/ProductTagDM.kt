/*
 * Holds a product tag read from JSON (id, show_name and an optional list of secondary_labels) and
 * carries it through an Android Parcel. Child tags are written inline right after their parent and
 * read back recursively in the same order, so writeToParcel and the private Parcel constructor
 * must change together.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductTagDM(
    @Json(name = "id") val id: String,
    @Json(name = "show_name") val showName: String,
    @Json(name = "secondary_labels") val secondaryTags: List<ProductTagDM>?,
): Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString() as String,
        parcel.readString() as String,
        if (parcel.readInt() != 0) {
            val count = parcel.readInt()
            mutableListOf<ProductTagDM>().apply {
                repeat(count) {
                    add(ProductTagDM(parcel))
                }
            }
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(showName)
        if (secondaryTags == null) {
            parcel.writeInt(0)   // 0: null, 1: not null
        } else {
            parcel.writeInt(1)
            parcel.writeInt(secondaryTags.size)
            secondaryTags.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductTagDM> {
            override fun createFromParcel(parcel: Parcel): ProductTagDM {
                return ProductTagDM(parcel)
            }

            override fun newArray(size: Int): Array<ProductTagDM?> {
                return arrayOfNulls(size)
            }
        }
    }
}
