/*
 * Holds an achievement's display name and icon URL, read from JSON through Moshi and passed
 * between Android components as a Parcelable whose CREATOR reads fields back in the order
 * writeToParcel writes them.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AchievementBadge(
    /**
     * 成就展示用的名称
     */
    @Json(name = "name")
    val name: String,

    @Json(name = "icon_url")
    val iconUrl: String,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(iconUrl)
    }

    companion object CREATOR : Parcelable.Creator<AchievementBadge> {
        /**
         * Reads name then iconUrl, matching the write order; the !! throws if either string was
         * written as null.
         */
        override fun createFromParcel(parcel: Parcel): AchievementBadge {
            return AchievementBadge(
                name = parcel.readString()!!,
                iconUrl = parcel.readString()!!,
            )

        }

        override fun newArray(size: Int): Array<AchievementBadge?> {
            return arrayOfNulls(size)
        }

    }
}
