/*
 * Holds optional draft details for a post image and writes them to a Parcel in a fixed order that
 * createFromParcel reads back: the drawDraftUrl string first, then the watermark flag.
 */
package com.netease.huajia.post.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostImageExtraInfo(
    @Json(name = "draw_draft_url")
    val drawDraftUrl: String? = null,
    @Json(name = "has_draft_watermark")
    val hasDraftWatermark: Boolean? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostImageExtraInfo> = object : Parcelable.Creator<PostImageExtraInfo> {
            override fun createFromParcel(parcel: Parcel): PostImageExtraInfo =
                PostImageExtraInfo(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt() != 0)
            override fun newArray(size: Int): Array<PostImageExtraInfo?> = arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(drawDraftUrl)
        // Three states fit in at most two ints: null writes 0, true writes 1 then 1, and false
        // writes 1 then 0.
        if (hasDraftWatermark == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (hasDraftWatermark) 1 else 0) }
    }
}
