/*
 * A filter tag with a text, an integer type and a mutable selection flag that can be read from
 * JSON and passed between Android components as a Parcelable. writeToParcel and
 * ProjectFilterTagCreator must keep the same field order: tag, then type, then isSelected as an
 * int.
 */
package com.netease.huajia.lanrarex.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectFilterTag(
    @Json(name = "tag")
    val tag: String,
    @Json(name = "type")
    val type: Int,
    var isSelected: Boolean = false
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag)
        dest.writeInt(type)
        dest.writeInt(
            if (isSelected) 1 else 0
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectFilterTag> = ProjectFilterTagCreator()
    }

    class ProjectFilterTagCreator: Parcelable.Creator<ProjectFilterTag> {
        override fun createFromParcel(source: Parcel): ProjectFilterTag {
            val tag = source.readString()
            val type = source.readInt()
            // Any nonzero int counts as selected, which matches the 1 or 0 that writeToParcel
            // writes.
            val isSelected = source.readInt() != 0

            // If the parcel held a null string at this position, tag!! throws here.
            return ProjectFilterTag(tag!!, type, isSelected)
        }

        override fun newArray(size: Int): Array<ProjectFilterTag?> {
            return arrayOfNulls(size)
        }

    }
}
