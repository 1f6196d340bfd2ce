/*
 * Pairs a title with an optional map of string query values and lets Android parcel it. The parcel
 * layout is the title, then a 0 or 1 flag showing whether query exists, then the map's size and
 * its keys and values in alternation. ParcelCreator reads the same sequence back.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CascaderChildOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "query")
    val query: Map<String, String>? = null
) : android.os.Parcelable {
    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<CascaderChildOption> =
            ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: android.os.Parcel,
        flags: Int
    ) {
        dest.writeString(title)
        val currentQuery = query
        if (currentQuery == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(currentQuery.size)
            currentQuery.forEach { entry ->
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
    }

    class ParcelCreator : android.os.Parcelable.Creator<CascaderChildOption> {
        override fun createFromParcel(parcel: android.os.Parcel): CascaderChildOption {
            val title = parcel.readString()
            // The flag separates a null query from an empty map: null writes only 0, while an
            // empty map writes 1 and then a size of 0.
            val query = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                buildMap<String, String>(count) {
                    repeat(count) {
                        // Each key is read before its value, matching the write order; a null
                        // string read here, or for the title, throws NullPointerException.
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
            }
            return CascaderChildOption(title!!, query)
        }

        override fun newArray(size: Int): Array<out CascaderChildOption?> {
            return arrayOfNulls(size)
        }
    }
}
