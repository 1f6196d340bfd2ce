/*
 * Wraps a list of CascaderOption entries with an optional title, note and numeric limit, all
 * nullable with null defaults. writeToParcel and the companion creator share one field order:
 * options with a presence flag and count, then title, then note, then limit with its own presence
 * flag.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CascaderValue(
    @Json(name = "options")
    val options: List<CascaderOption>? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "note")
    val note: String? = null,
    @Json(name = "limit")
    val limit: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val optionsData = options
        // Nested options are written by CascaderOption.writeToParcel, so their format is embedded
        // in this stream and has to be read back through CascaderOption.CREATOR.
        if (optionsData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(optionsData.size)
            optionsData.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(title)
        dest.writeString(note)
        val limitData = limit
        // The flag tells null apart from any int: a limit of 5 writes 1 then 5, and null writes
        // only 0.
        if (limitData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(limitData)
        }
    }

    companion object CascaderValueCreator : Parcelable.Creator<CascaderValue> {
        @JvmField
        val CREATOR: Parcelable.Creator<CascaderValue> = this

        override fun createFromParcel(parcel: Parcel): CascaderValue {
            // Reads run in exactly the order writeToParcel wrote them; the first int is the
            // options presence flag and the next, if the flag is set, is the count.
            val options = if (parcel.readInt() == 0) {
                null
            } else {
                (0 until parcel.readInt()).map {
                    CascaderOption.CREATOR.createFromParcel(parcel)
                }
            }
            val title = parcel.readString()
            val note = parcel.readString()
            val limit = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            return CascaderValue(options, title, note, limit)
        }

        override fun newArray(size: Int): Array<CascaderValue?> {
            return arrayOfNulls(size)
        }
    }
}
