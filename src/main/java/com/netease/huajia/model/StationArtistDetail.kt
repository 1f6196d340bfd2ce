/*
 * Holds one artist's profile data, mapped from JSON by the @Json names and passed between Android
 * components as a Parcelable. writeToParcel and ParcelCreator.createFromParcel form a pair that
 * must handle fields in exactly the same order: four strings, a presence flag for the artwork
 * list, then its size and items, then the tag list. The companion exposes CREATOR for the platform
 * and a create factory whose arguments all have defaults.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.artwork.Artwork

@JsonClass(generateAdapter = true)
data class StationArtistDetail constructor(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "accid") val accid: String,
    @Json(name = "detailed_show_works") val detailShowArtworks: List<Artwork>?,
    @Json(name = "show_tags") val showTags: List<String>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(name)
        dest.writeString(avatar)
        dest.writeString(accid)
        // A leading 0 or 1 lets the reader tell a null list from an empty one, and a present list
        // is followed by its size so the reader knows how many items to read.
        if (detailShowArtworks == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(detailShowArtworks.size)
            detailShowArtworks.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        dest.writeStringList(showTags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StationArtistDetail> = ParcelCreator()

        /**
         * Every argument is optional, and detailShowArtworks defaults to an empty list rather than
         * null.
         */
        fun create(
            uid: String = "uid",
            name: String = "artistNameLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            avatar: String = "",
            accid: String = "accid",
            detailShowArtworks: List<Artwork>? = emptyList(),
            showTags: List<String> = emptyList(),
        ): StationArtistDetail {
            return StationArtistDetail(
                uid = uid,
                name = name,
                avatar = avatar,
                accid = accid,
                detailShowArtworks = detailShowArtworks,
                showTags = showTags,
            )
        }
    }

    class ParcelCreator : Parcelable.Creator<StationArtistDetail> {
        override fun createFromParcel(source: Parcel): StationArtistDetail {
            // Each !! throws if the parcel holds a null string where the constructor needs a
            // non-null value.
            return StationArtistDetail(
                uid = source.readString()!!,
                name = source.readString()!!,
                avatar = source.readString()!!,
                accid = source.readString()!!,
                detailShowArtworks = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    val list = mutableListOf<Artwork?>()
                    repeat(size) {
                        // Items are read with this class's class loader so that the Artwork class
                        // can be resolved when unparcelling.
                        list.add(source.readParcelable(StationArtistDetail::class.java.classLoader))
                    }
                    @Suppress("UNCHECKED_CAST")
                    (list as List<Artwork>)
                },
                showTags = source.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<StationArtistDetail?> {
            return arrayOfNulls(size)
        }

    }
}
