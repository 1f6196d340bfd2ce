/*
 * Holds a post's text with optional entities and flattens both into an Android Parcel by hand.
 * writeToParcel writes the text, then a 0 or 1 presence flag, and for 1 a count followed by each
 * entity. CREATOR.createFromParcel reads the same fields in the same order, so the two methods
 * must change together.
 */
package com.netease.huajia.feed_detail.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.route.model.FeedContentEntity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedTextWithEntries(
    @Json(name = "text") val text: String,
    @Json(name = "entities") val entities: List<FeedContentEntity>?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        // The flag keeps null apart from an empty list. Null writes only 0, while an empty list
        // writes 1 and then a count of 0, and it reads back as an empty list.
        if (entities == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(entities.size)
            for (entity in entities) {
                dest.writeParcelable(entity, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedTextWithEntries> {
            override fun createFromParcel(parcel: Parcel): FeedTextWithEntries {
                val text = parcel.readString()!!
                val entities = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val tempEntities = ArrayList<FeedContentEntity?>(size)
                    for (i in 0 until size) {
                        // Each entity is read with this class's class loader, once for each
                        // writeParcelable done on the write side. The list is sized from the count
                        // read just before.
                        tempEntities.add(parcel.readParcelable(FeedTextWithEntries::class.java.classLoader))
                    }
                    // Elements are not checked for null, as in the parcel format.
                    @Suppress("UNCHECKED_CAST")
                    (tempEntities as List<FeedContentEntity>)
                }
                return FeedTextWithEntries(text, entities)
            }

            override fun newArray(size: Int): Array<FeedTextWithEntries?> {
                return arrayOfNulls(size)
            }
        }
    }
}
