/*
 * Pairs a string with the list of TextMarkup spans that apply to it, read from the JSON keys text
 * and entities. In a Parcel the list is stored as its size, followed by each markup written
 * inline. CREATOR reads the size first so it knows how many markups to rebuild.
 */
package com.netease.huajia.core.model.text

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextWithMarkup(
    @Json(name = "text")
    val text: String,
    @Json(name = "entities")
    val markups: List<TextMarkup>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeInt(markups.size)
        markups.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TextWithMarkup> {
        override fun createFromParcel(parcel: Parcel): TextWithMarkup {
            // Throws if the parcel held a null string, because text is non-null.
            val text = parcel.readString()!!
            val size = parcel.readInt()
            val markups = ArrayList<TextMarkup>(size)
            for (i in 0 until size) {
                markups.add(TextMarkup.CREATOR.createFromParcel(parcel))
            }
            return TextWithMarkup(
                text = text,
                markups = markups
            )
        }

        override fun newArray(size: Int): Array<TextWithMarkup?> {
            return arrayOfNulls(size)
        }
    }
}
