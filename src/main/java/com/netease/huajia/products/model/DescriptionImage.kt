/*
 * Carries one image URL that can be parsed from JSON under "file_url" and passed between Android
 * components as a Parcelable.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DescriptionImage(
    @Json(name = "file_url") val fileUrl: String,
) : Parcelable {
    override fun describeContents(): Int  = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileUrl)
    }

    /**
     * A companion object named CREATOR is exposed as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<DescriptionImage> {
        override fun createFromParcel(parcel: Parcel): DescriptionImage {
            // The non-null assertion depends on writeToParcel having written the non-null fileUrl.
            return DescriptionImage(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DescriptionImage?> {
            return arrayOfNulls(size)
        }
    }

}
