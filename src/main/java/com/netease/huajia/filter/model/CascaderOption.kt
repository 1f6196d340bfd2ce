/*
 * Holds one cascader entry: a required title, an optional list of child options with a title for
 * that list, and an optional string map named query. writeToParcel and the companion creator share
 * one field order. Each nullable collection is written as a 0/1 presence flag, then a size, then
 * its items, so null and empty stay distinct.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.LinkedHashMap

@JsonClass(generateAdapter = true)
data class CascaderOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "children")
    val children: List<CascaderChildOption>? = null,
    @Json(name = "children_title")
    val childrenTitle: String?  = null,
    @Json(name = "query")
    val query: Map<String, String>? = null
) : Parcelable {

    /**
     * Returns false both when children is null and when it is an empty list.
     */
    fun hasChildren(): Boolean {
        return !children.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        val childrenData = children
        // Writes flag 0 for null, or flag 1, then the count, then each child through its own
        // writeToParcel; createFromParcel reads this exact sequence, so any reordering here must
        // be mirrored there.
        if (childrenData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(childrenData.size)
            childrenData.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(childrenTitle)
        val queryData = query
        if (queryData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(queryData.size)
            // Each entry is written as key then value; for a map holding a to 1 the stream gets 1,
            // 1, "a", "1".
            queryData.forEach {
                dest.writeString(it.key)
                dest.writeString(it.value)
            }
        }
    }

    companion object CascaderOptionCreator : Parcelable.Creator<CascaderOption> {
        @JvmField
        val CREATOR: Parcelable.Creator<CascaderOption> = this

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): CascaderOption {
            // The !! holds because title is non-null and so was written as a non-null string.
            val title = parcel.readString()!!
            val items = if (parcel.readInt() == 0) {
                null
            } else {
                (0 until parcel.readInt()).map {
                    CascaderChildOption.CREATOR.createFromParcel(parcel)
                }
            }
            val childrenTitle = parcel.readString()
            val query = if (parcel.readInt() == 0) {
                null
            } else {
                val queryDataSize = parcel.readInt()
                // LinkedHashMap keeps entries in the order they were written, which is the
                // iteration order of the map that was parcelled.
                val queryData = LinkedHashMap<String?, String?>(queryDataSize)
                (0 until queryDataSize).forEach {
                    queryData[parcel.readString()] = parcel.readString()
                }
                queryData
            }
            // The map is built with nullable types only to hold readString results, then cast
            // unchecked to the declared non-null type.
            return CascaderOption(title, items, childrenTitle, query as Map<String, String>?)
        }

        override fun newArray(size: Int): Array<CascaderOption?> {
            return arrayOfNulls(size)
        }
    }
}
