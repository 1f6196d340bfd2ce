/*
 * Filter option with a non-null id and name, read from JSON keys of the same names. It can also be
 * written to a Parcel and rebuilt from one.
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
data class CommissionTypeFilterOption(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
) : Parcelable {
    /**
     * Writes id before name. createFromParcel relies on that order to rebuild the option.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommissionTypeFilterOption> {
            // readString()!! throws if the parcel holds null where a string is expected.
            override fun createFromParcel(source: Parcel): CommissionTypeFilterOption =
                CommissionTypeFilterOption(
                    id = source.readString()!!, name = source.readString()!!
                )

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<CommissionTypeFilterOption?> =
                arrayOfNulls(size)
        }
    }
}
