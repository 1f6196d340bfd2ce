/*
 * Tag with an int id and a name that is read from JSON through Moshi and passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must keep the same field order,
 * id first and then name.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductTag(
        @Json(name = "id") val id: Int,
        @Json(name = "name") val name: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductTag> = object : Parcelable.Creator<ProductTag> {
            // Reads back in the order writeToParcel wrote. The !! throws if the parcel holds a
            // null string where name is expected.
            override fun createFromParcel(parcel: Parcel): ProductTag = ProductTag(
                id = parcel.readInt(),
                name = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<ProductTag?> = arrayOfNulls(size)
        }
    }
}
