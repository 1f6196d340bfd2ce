/*
 * Describes a topic read from JSON, lets it travel inside Android Parcels and makes it a paging
 * item keyed by its id. The parcel is written and read field by field in one shared order, so
 * writeToParcel and createFromParcel must change together.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable

@JsonClass(generateAdapter = true)
data class Topic(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "head_url") val headUrl: String,
    @Json(name = "intro") val intro: String,
    @Json(name = "post_count") val postCount: String,
    @Json(name = "popularity") val popularity: String,
    @Json(name = "heat") val heat: Long,
    @Json(name = "create_time") val createTime: Long,
    @Json(name = "followed") var followed: Boolean? = null, //是否被关注
    var orderBy: String? = null //排序key
) : Parcelable, Identifiable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Topic> {
            override fun createFromParcel(parcel: Parcel): Topic {
                // Reads in writeToParcel's order; the six leading strings must be non-null, while
                // orderBy may come back null. For followed, a second int is read only when the
                // presence int is nonzero.
                return Topic(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Topic?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The topic id serves as the item identity for paging.
     */
    override val pagingItemId: String get() {
        return id
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(headUrl)
        writeString(intro)
        writeString(postCount)
        writeString(popularity)
        writeLong(heat)
        writeLong(createTime)
        // a presence flag, followed by the value only when present
        followed.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            }
        }
        writeString(orderBy)
    }
}
