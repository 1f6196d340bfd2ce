/*
 * Pairs an optional max_count with the list of ProductTag under labels, and moves both through an
 * Android Parcel in a fixed order: a presence flag, the count if present, the list size, then each
 * tag.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductTagForSelect(
    @Json(name = "max_count") val maxSelectableCount: Int?,
    @Json(name = "labels") val tags: List<ProductTag>
): Parcelable {

    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        mutableListOf<ProductTag>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(ProductTag.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (maxSelectableCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxSelectableCount)
        }
        dest.writeInt(tags.size)
        tags.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductTagForSelect> {
            override fun createFromParcel(parcel: Parcel): ProductTagForSelect {
                return ProductTagForSelect(parcel)
            }

            override fun newArray(size: Int): Array<ProductTagForSelect?> {
                return arrayOfNulls(size)
            }
        }
    }
}
