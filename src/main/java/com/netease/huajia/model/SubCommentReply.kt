/*
 * Holds the uid and name of a reply target; SubCommentReplyJsonAdapter builds it from JSON, and as
 * a Parcelable it can be passed between Android components.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubCommentReply(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String
) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubCommentReply> = object : Parcelable.Creator<SubCommentReply> {
            // Reads the strings in the order writeToParcel wrote them, uid then name; changing one
            // order alone swaps the fields, and a null string throws.
            override fun createFromParcel(source: Parcel): SubCommentReply = SubCommentReply(
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int): Array<SubCommentReply?> = arrayOfNulls(size)
        }
    }
}
