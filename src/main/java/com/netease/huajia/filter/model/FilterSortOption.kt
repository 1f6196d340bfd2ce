/*
 * Describes one sort choice with an id, a title and an optional default flag, read from the JSON
 * keys "str_value", "title" and "default". Parcels carry the flag as a presence int and then a
 * value int, so null stays apart from false.
 */
package com.netease.huajia.filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilterSortOption(
    @Json(name="str_value")
    val id: String,
    @Json(name="title")
    val name: String,
    @Json(name="default")
    val isDefault: Boolean? = null
): Parcelable {
    companion object CREATOR: Parcelable.Creator<FilterSortOption> {
        override fun createFromParcel(parcel: Parcel): FilterSortOption {
            return with(parcel) {
                // The fields are read in the order writeToParcel writes them; the second int is
                // read only when the first is nonzero.
                FilterSortOption(
                    id = readString()!!,
                    name = readString()!!,
                    isDefault = if (readInt() == 0) null else {
                        readInt() != 0
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<FilterSortOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            // Null writes one int, 0; true writes 1,1 and false writes 1,0.
            if (isDefault == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isDefault) 1 else 0)
            }
        }
    }
}
