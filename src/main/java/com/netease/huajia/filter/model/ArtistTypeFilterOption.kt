/*
 * Holds two lists of CommonFilterOption, bound to the JSON keys "sub_types" and "auth_types", and
 * lets Android pass them through a Parcel. writeToParcel writes each list as a count followed by
 * its elements, and ParcelCreator reads them back in exactly that order, so both sides must change
 * together.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistTypeFilterOption(
    @Json(name = "sub_types")
    val growthLevelOptions: List<CommonFilterOption>,
    @Json(name = "auth_types")
    val authTypeOptions: List<CommonFilterOption>
) : android.os.Parcelable {
    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<ArtistTypeFilterOption> =
            ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: android.os.Parcel,
        flags: Int
    ) {
        // An empty list writes 0 and reads back as an empty list; each element is written in
        // CommonFilterOption's own parcel format.
        dest.writeInt(growthLevelOptions.size)
        growthLevelOptions.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(authTypeOptions.size)
        authTypeOptions.forEach { it.writeToParcel(dest, flags) }
    }

    class ParcelCreator : android.os.Parcelable.Creator<ArtistTypeFilterOption> {
        override fun createFromParcel(parcel: android.os.Parcel): ArtistTypeFilterOption {
            // The count read first sets how many elements follow; if the write order changed,
            // every later read would be misaligned.
            val growthLevelCount = parcel.readInt()
            val growthLevelOptions = ArrayList<CommonFilterOption>(growthLevelCount)
            repeat(growthLevelCount) {
                growthLevelOptions.add(CommonFilterOption.CREATOR.createFromParcel(parcel))
            }
            val authTypeCount = parcel.readInt()
            val authTypeOptions = ArrayList<CommonFilterOption>(authTypeCount)
            repeat(authTypeCount) {
                authTypeOptions.add(CommonFilterOption.CREATOR.createFromParcel(parcel))
            }
            return ArtistTypeFilterOption(growthLevelOptions, authTypeOptions)
        }

        override fun newArray(size: Int): Array<out ArtistTypeFilterOption?> {
            return arrayOfNulls(size)
        }
    }
}
