/*
 * Holds the uid and name of the user on a SubComment; SubCommentUserJsonAdapter builds it from
 * JSON, and as a Parcelable it can be passed between Android components.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubCommentUser(
    @Json(name = "uid") val uid: String,
    @Json(name = "name")val name: String
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubCommentUser> = object : Parcelable.Creator<SubCommentUser> {
            // Must read in the order writeToParcel writes, uid then name; a mismatch swaps the
            // fields, and a null string throws at the non-null assertion.
            override fun createFromParcel(source: Parcel): SubCommentUser = SubCommentUser(
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int): Array<SubCommentUser?> = arrayOfNulls(size)
        }
    }

}
