/*
 * Holds a nullable url and title pair that Feed embeds as a list and parcels inline; writeToParcel
 * and createFromParcel must both keep url before title.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedAction(
    @Json(name = "url")
    val url: String?,
    @Json(name = "title")
    val title: String?
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(title)
    }

    class FeedActionCreator:Parcelable.Creator<FeedAction>{
        /**
         * Null strings written by writeToParcel come back as null here, which matches the nullable
         * fields.
         */
        override fun createFromParcel(parcel: Parcel): FeedAction {
            val url = parcel.readString()
            val title =parcel.readString()
            return FeedAction(url = url,title = title)
        }

        override fun newArray(size: Int): Array<FeedAction?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR = FeedActionCreator()
    }
}
