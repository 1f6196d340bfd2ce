/*
 * A tag with an id, a name and an optional parent name. Moshi parses it from JSON, hand-written
 * code passes it in a Parcel, and paging identifies it by its id as a string.
 */
package com.netease.huajia.tag.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tag(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "primary_name") val parentTagName: String? = null
) : Parcelable,
    Identifiable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // The write order id, name, parentTagName must match the read order in createFromParcel,
        // because Parcel values carry no names.
        dest.apply {
            writeInt(id)
            writeString(name)
            writeString(parentTagName)
        }
    }

    /**
     * Converts the id to a string, so the tag with id 42 has the paging id "42".
     */
    override val pagingItemId: String
        get() = id.toString()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = TagCreator()

        class TagCreator : Parcelable.Creator<Tag> {
            override fun createFromParcel(source: Parcel): Tag {
                return source.run {
                    val id = readInt()
                    val name = readString()
                    val parentTagName = readString()
                    // The !! throws if the parcel holds null at this position; writeToParcel
                    // always writes the non-null name there.
                    Tag(id, name!!, parentTagName)
                }
            }

            override fun newArray(size: Int): Array<out Tag?> {
                return arrayOfNulls(size)
            }
        }

        // Joins the names with the full-width enumeration comma, so tags named A and B give "A、B"
        // and an empty list gives an empty string.
        fun List<Tag>.joinNames(): String {
            return joinToString("、") { it.name }
        }
    }
}
