/*
 * Holds one option of ShortcutItem's listValue, which Moshi fills from JSON and which travels
 * through a Parcel. ShortcutItem writes each option inline with writeToParcel and reads it back
 * through CREATOR, so this layout (title, default flag, optional query map) is part of
 * ShortcutItem's parcel format.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShortcutListOption(
    @Json(name = "title") val title: String,
    @Json(name = "default") val isDefault: Boolean = false,
    @Json(name = "query") val query: Map<String, String>? = null
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; a null title makes !! throw.
     */
    private constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        isDefault = parcel.readInt() != 0,
        query = kotlin.run {
            val hasQuery = parcel.readInt() != 0
            if (hasQuery) {
                val size = parcel.readInt()
                val map = mutableMapOf<String, String>()
                for (index in 0..<size) {
                    val key = parcel.readString()!!
                    val value = parcel.readString()!!
                    map[key] = value
                }
                map
            } else {
                null
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The boolean travels as an int, 1 for true and 0 for false, and the constructor reads it
        // back with != 0.
        dest.writeInt(if (isDefault) 1 else 0)
        if (query == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Same query layout as ShortcutItem: presence flag, then count, then key and value
            // pairs.
            dest.writeInt(query.size)
            query.forEach {
                dest.writeString(it.key)
                dest.writeString(it.value)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ShortcutListOption> {
        override fun createFromParcel(parcel: Parcel): ShortcutListOption {
            return ShortcutListOption(parcel)
        }

        override fun newArray(size: Int): Array<ShortcutListOption?> {
            return arrayOfNulls(size)
        }
    }
}
