/*
 * Sort option that holds a display title and a value, which the JSON stores under the key note.
 * Both strings are written to a Parcel and read back in the same order.
 */
package com.netease.huajia.lanrarex.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter =
        true
)
data class CommissionSortMethod(
    @Json(name = "title")
    val title: String,
    @Json(name = "note")
    val value: String,
) : Parcelable {
    /**
     * Must match createFromParcel, which reads title first and then value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommissionSortMethod> {
            override fun createFromParcel(source: Parcel): CommissionSortMethod =
                CommissionSortMethod(
                    title = source.readString()!!, value = source.readString()!!
                )

            override fun newArray(size: Int): Array<CommissionSortMethod?> = arrayOfNulls(size)
        }
    }
}
