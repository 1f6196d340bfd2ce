/*
 * Describes one reject reason: a required title and type plus an optional note. It is read from
 * JSON and can also be parceled, which lets it be nested inside RejectReasonPayloads' parcel
 * layout.
 */
package com.netease.huajia.project_invite_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RejectedReason(
    @Json(name = "title") val title: String,
    @Json(name = "type") val type: String,
    @Json(name = "note") val description: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three strings in field order. Only description can be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(type)
        dest.writeString(description)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RejectedReason> {

            // Reads must follow the write order. The !! throws if the parcel holds null where
            // title or type should be.
            override fun createFromParcel(source: Parcel): RejectedReason {
                return RejectedReason(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<RejectedReason?> {
                return arrayOfNulls(size)
            }
        }
    }
}
