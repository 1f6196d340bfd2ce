package com.netease.huajia.core.model.text

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import markers.ClassMarker

/**
 * start and len are plain integers with no range check, so nothing ties them to the bounds of any
 * text.
 */
@JsonClass(generateAdapter = true)
@ClassMarker
data class TextMarkup(
    @Json(name = "type")
    val type: Int,
    @Json(name = "start")
    val start: Int,
    @Json(name = "len")
    val len: Int,
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "data")
    val data: String? = null,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match createFromParcel: three ints, then the two nullable strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(start)
        dest.writeInt(len)
        dest.writeString(url)
        dest.writeString(data)
    }

    companion object CREATOR : Parcelable.Creator<TextMarkup> {
        override fun createFromParcel(parcel: Parcel): TextMarkup {
            return TextMarkup(
                type = parcel.readInt(),
                start = parcel.readInt(),
                len = parcel.readInt(),
                url = parcel.readString(),
                data = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TextMarkup?> {
            return arrayOfNulls(size)
        }
    }
}
