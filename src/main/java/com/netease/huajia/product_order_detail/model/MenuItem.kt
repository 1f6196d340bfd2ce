/*
 * Holds one menu entry read from JSON, with a required title and value and an optional icon, and
 * can be passed through Android Parcels. writeToParcel and CREATOR.createFromParcel must handle
 * the fields in the same order: title, value, icon.
 */
package com.netease.huajia.product_order_detail.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuItem(
    @Json(name = "title") val title: String,
    @Json(name = "value") val value: Int,
    @Json(name = "icon") val icon: String?,
) : Parcelable {
    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(value)
        dest.writeString(icon)
    }

    companion object CREATOR : Parcelable.Creator<MenuItem> {
        /**
         * Fields are read back in write order. Because title is non-null, a null string read back
         * here throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): MenuItem {
            return MenuItem(
                title = parcel.readString()!!,
                value = parcel.readInt(),
                icon = parcel.readString()
                )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
