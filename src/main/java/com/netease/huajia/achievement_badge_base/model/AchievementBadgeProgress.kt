/*
 * Holds a badge's progress and threshold as strings, along with a description and a reached flag.
 * It is read from JSON through its generated Moshi adapter and passed between Android components
 * as a Parcelable. writeToParcel and AchievementBadgeProgressCreator must keep the same field
 * order, because the parcel carries no keys.
 */
package com.netease.huajia.achievement_badge_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AchievementBadgeProgress(

    @Json(name = "progress")
    val progressValue: String,

    @Json(name = "threshold")
    val maxValue: String,

    @Json(name = "desc")
    val desc: String,

    @Json(name = "is_reached")
    val isReached: Boolean,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AchievementBadgeProgress> = AchievementBadgeProgressCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(progressValue)
            writeString(maxValue)
            writeString(desc)
            // Stored as 1 or 0; the creator reads any nonzero int as true.
            writeInt(if (isReached) 1 else 0)
        }
    }

    class AchievementBadgeProgressCreator : Parcelable.Creator<AchievementBadgeProgress> {
        /**
         * Reads the fields in the same order that writeToParcel wrote them. A null string in the
         * parcel makes the !! throw NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): AchievementBadgeProgress {
            return AchievementBadgeProgress(
                progressValue = parcel.readString()!!,
                maxValue = parcel.readString()!!,
                desc = parcel.readString()!!,
                isReached = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<AchievementBadgeProgress?> {
            return arrayOfNulls(size)
        }
    }
}
