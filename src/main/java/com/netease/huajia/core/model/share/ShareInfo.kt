/*
 * Holds the share text, link, image and download payload for one share action, read from JSON by
 * key name and passed between Android components as a Parcelable. Every field is a nullable
 * string, so writeToParcel and createFromParcel move them as seven strings in one fixed order.
 */
package com.netease.huajia.core.model.share

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareInfo(
    @Json(name = "share_title") val shareTitle: String?,
    @Json(name = "share_desc") val shareDesc: String?,
    @Json(name = "share_url") val shareLink: String?,
    @Json(name = "share_img") val shareImg: String?,
    @Json(name = "weibo_text") val sinaText: String?,
    @Json(name = "download_img_base64") val downloadImageBase64: String?,
    @Json(name = "download_file_name") val downloadFileName: String?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the reading order in createFromParcel; reordering or adding a field
     * on one side only shifts every later value into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(shareTitle)
            writeString(shareDesc)
            writeString(shareLink)
            writeString(shareImg)
            writeString(sinaText)
            writeString(downloadImageBase64)
            writeString(downloadFileName)
        }
    }

    companion object CREATOR : Parcelable.Creator<ShareInfo> {

        override fun createFromParcel(parcel: Parcel): ShareInfo {
            return ShareInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ShareInfo?> {
            return arrayOfNulls(size)
        }
    }

}
