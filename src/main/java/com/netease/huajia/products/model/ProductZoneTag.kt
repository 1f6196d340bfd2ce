/*
 * Holds one zone tag (id, name and color) that is parsed from JSON and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the fields in the same order,
 * since a Parcel is read back sequentially.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductZoneTag(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "color") val color: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes id, then name, then color; createFromParcel reads them back in that exact order, so
     * reordering one side alone would shift every value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(color)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductZoneTag> =
            object : Parcelable.Creator<ProductZoneTag> {
                // The !! on each readString throws if the parcel holds null there, which matches
                // the non-null name and color properties.
                override fun createFromParcel(source: Parcel): ProductZoneTag {
                    return ProductZoneTag(
                        id = source.readInt(),
                        name = source.readString()!!,
                        color = source.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<ProductZoneTag?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
