/*
 * Describes one customized coloured-paper item: source, cover and front image URLs, optional cover
 * pixel size, and w, h, x, y, rotate plus a flip flag. Moshi reads and writes it as snake_case
 * JSON. Android Parcels also carry it, and for that writeToParcel and the Creator must keep one
 * field order. As a ProductDetail it offers its cover image as a Media.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.json2.JsonUtil
import app.json2.ProductDetail
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class ColouredPaperCustomize(
    @Json(name = "origin_url")
    val originUrl: String,
    @Json(name = "cover_image")
    val coverImage: String,
    @Json(name = "cover_image_width")
    val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height")
    val coverImageHeightPx: Int?,
    @Json(name = "front_url")
    val frontUrl: String,
    @Json(name = "w")
    val w: Float,
    @Json(name = "h")
    val h: Float,
    @Json(name = "x")
    val x: Float,
    @Json(name = "y")
    val y: Float,
    @Json(name = "rotate")
    val rotate: Float,
    @Json(name = "is_horizontal_flipped")
    val isHorizontalFlipped: Boolean = false
): ProductDetail, Parcelable {
    /**
     * The display name is not human-readable text: it is whatever JsonUtil.toJson returns for this
     * whole object.
     */
    override val displayName: String get() {
        return JsonUtil.toJson(this)
    }

    override val media: Media get() {
        return Media(
            url = coverImage,
            imageWidth = coverImageWidthPx,
            imageHeight = coverImageHeightPx
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(originUrl)
            writeString(coverImage)
            // Each nullable int is written as a presence flag, then the value. A width of 300
            // becomes 1 followed by 300, and null becomes a single 0, so the reader knows whether
            // a second int follows.
            if (coverImageWidthPx == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(coverImageWidthPx)
            }
            if (coverImageHeightPx == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(coverImageHeightPx)
            }
            writeString(frontUrl)
            writeFloat(w)
            writeFloat(h)
            writeFloat(x)
            writeFloat(y)
            writeFloat(rotate)
            // The flag is stored as an int, and the reader treats any nonzero value as true.
            writeInt(if (isHorizontalFlipped) { 1 } else { 0 })
        }
    }

    class ColouredPaperCustomizeCreator : Parcelable.Creator<ColouredPaperCustomize> {
        override fun createFromParcel(parcel: Parcel): ColouredPaperCustomize {
            // Named arguments are evaluated in the order written, so the reads consume the Parcel
            // in the same sequence writeToParcel used. Reordering either side shifts every later
            // value, and each !! throws if a string comes back null.
            return ColouredPaperCustomize(
                originUrl = parcel.readString()!!,
                coverImage = parcel.readString()!!,
                coverImageWidthPx = if (parcel.readInt() == 0) { null } else { parcel.readInt() },
                coverImageHeightPx = if (parcel.readInt() == 0) { null } else { parcel.readInt() },
                frontUrl = parcel.readString()!!,
                w = parcel.readFloat(),
                h = parcel.readFloat(),
                x = parcel.readFloat(),
                y = parcel.readFloat(),
                rotate = parcel.readFloat(),
                isHorizontalFlipped = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<out ColouredPaperCustomize?> {
            return  arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ColouredPaperCustomize> =
            ColouredPaperCustomizeCreator()
    }

}
