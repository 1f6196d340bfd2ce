/*
 * Holds a description and link string pair that Moshi reads from JSON and that Android passes
 * between components as a Parcelable; writeToParcel and CREATOR must keep the same field order,
 * desc then link.
 */
package com.netease.huajia.core.model.register

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterPopup(
    @Json(name = "desc") val desc: String,
    @Json(name = "link") val link: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(desc)
        out.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegisterPopup> = object : Parcelable.Creator<RegisterPopup> {
            override fun createFromParcel(parcel: Parcel): RegisterPopup {
                // Reads the fields back in the order writeToParcel wrote them; if the parcel
                // yields a null string, the !! throws.
                return RegisterPopup(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<RegisterPopup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
