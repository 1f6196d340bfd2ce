/*
 * Models one post image and copies it into an Android Parcel by hand, while its fields also map to
 * JSON keys through Moshi. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order. Each nullable number or nested object is preceded by a 0/1 presence flag, while
 * the nullable type string is written directly.
 */
package com.netease.huajia.post.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostImage(
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "image_width")
    val width: Int? = null,
    @Json(name = "image_height")
    val height: Int? = null,
    @Json(name = "image_type")
    val type: String? = null,
    @Json(name = "image_size")
    val size: Long? = null,
    @Json(name = "extra_info")
    val extraInfo: PostImageExtraInfo? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostImage> = object : Parcelable.Creator<PostImage> {
            // Arguments are evaluated left to right, so each flag is read just before its value,
            // mirroring writeToParcel. A null fileUrl read back throws at the !! check.
            override fun createFromParcel(parcel: Parcel): PostImage =
                PostImage(parcel.readString()!!, if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readLong(), if (parcel.readInt() == 0) null else PostImageExtraInfo.CREATOR.createFromParcel(parcel))
            override fun newArray(size: Int): Array<PostImage?> = arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileUrl)
        // Example: width 640 writes 1 then 640, while a null width writes only 0.
        if (width == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(width) }
        if (height == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(height) }
        dest.writeString(type)
        if (size == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeLong(size) }
        if (extraInfo == null) dest.writeInt(0) else { dest.writeInt(1); extraInfo.writeToParcel(dest, flags) }
    }
}
