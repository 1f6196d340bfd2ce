/*
 * Holds one record with an id, an integer score, a creation time in epoch seconds, a buyer,
 * optional text and an optional media list. Moshi reads it from JSON, and it passes between
 * Android components as a Parcelable. A parcel carries no field names, so writeToParcel and
 * ParcelCreator.createFromParcel must handle the fields in the same order. The images list is
 * framed by a presence flag and a size, so both null and empty lists survive the round trip.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DorvoVio(
    @Json(name = "id") val id: String,
    @Json(name = "score") val score: Int,
    @Json(name = "created_at") val createTsSecs: Long,
    @Json(name = "buyer") val buyer: BasicUser,
    @Json(name = "content") val content: String?,
    // 0个或者多个媒体
    @Json(name = "images") val images: List<Media>?
) : Parcelable {
    /**
     * Null both when images is null and when it is empty.
     */
    val firstImage get() = images?.firstOrNull()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DorvoVio> = ParcelCreator()

        // Builds a sample instance; the time defaults to now, truncated to whole seconds, so
        // 12_345 ms gives 12.
        fun create(
            id: String = "id",
            score: Int = 5,
            createTsSecs: Long = System.currentTimeMillis() / 1000,
            buyer: BasicUser = BasicUser.create(),
            content: String = "这是一条评价",
            images: List<Media>? = listOf(Media(""))
        ) = DorvoVio(
            id = id,
            score = score,
            createTsSecs = createTsSecs,
            buyer = buyer,
            content = content,
            images = images
        )
    }

    class ParcelCreator : Parcelable.Creator<DorvoVio> {
        override fun createFromParcel(parcel: Parcel): DorvoVio {
            return DorvoVio(
                id = parcel.readString()!!,
                score = parcel.readInt(),
                createTsSecs = parcel.readLong(),
                buyer = parcel.readParcelable(DorvoVio::class.java.classLoader)!!,
                content = parcel.readString(),
                images = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Reached only when the flag was nonzero, and the next int is the count. Flag
                    // 1, size 2, a, b is rebuilt as [a, b], and flag 1, size 0 gives an empty list
                    // rather than null.
                    val len = parcel.readInt()
                    val list = ArrayList<Media>(len)
                    for (i in 0 until len) {
                        list.add(parcel.readParcelable(DorvoVio::class.java.classLoader)!!)
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<DorvoVio?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(score)
        dest.writeLong(createTsSecs)
        dest.writeParcelable(buyer, flags)
        dest.writeString(content)
        // A leading 0 means null, and a 1 means the list follows as its size and then each Media;
        // createFromParcel reads them back in that order.
        images.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it.size)
                for (media in it) {
                    dest.writeParcelable(media, flags)
                }
            }
        }
    }
}
