/*
 * Holds one feature entry read from JSON and lets it travel in an Android Parcel. Parcel writing
 * and reading are positional, so writeToParcel and CREATOR must keep the same field order.
 */
package com.netease.huajia.user_detail.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeaturesItemData(
    @Json(name = "link")
    val link: String?,
    @Json(name = "name")
    val title: String,
    @Json(name = "icon")
    val icon: String,
    @Json(name = "dark_icon")
    val iconDark: String,
    @Json(name = "feature_tips")
    val featureTips: String?,
    @Json(name = "using_tips")
    val usingTips: String?,
) : Parcelable {
    /**
     * Writes the six strings in constructor order. createFromParcel reads them back by position,
     * so adding or reordering a field means changing both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(link)
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(iconDark)
        parcel.writeString(featureTips)
        parcel.writeString(usingTips)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeaturesItemData> {
        /**
         * Reads in the order writeToParcel wrote. A null read for title, icon or iconDark throws
         * NullPointerException through the !! operator.
         */
        override fun createFromParcel(parcel: Parcel): FeaturesItemData {
            return FeaturesItemData(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<FeaturesItemData?> {
            return arrayOfNulls(size)
        }
    }
}
