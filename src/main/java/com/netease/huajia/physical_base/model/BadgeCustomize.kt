/*
 * Holds a badge design's image URLs, cover image size and placement (w, h, x, y, rotate, flip) as
 * a JSON model that also serves as a ProductDetail. Its display name is the object's own JSON from
 * JsonUtil, and its media is built from the cover image and its pixel size. writeToParcel and
 * createFromParcel must handle the fields in exactly the same order, because a Parcel carries no
 * field names.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json2.JsonUtil
import app.json2.ProductDetail

/**
 * Moshi's codegen builds this model's adapter, and isHorizontalFlipped falls back to false when
 * its key is absent.
 */
@JsonClass(generateAdapter = true)
data class BadgeCustomize(
    @Json(name = "origin_url") val originUrl: String,
    @Json(name = "cover_image") val coverImage: String,
    @Json(name = "cover_image_width") val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height") val coverImageHeightPx: Int?,
    @Json(name = "front_url") val frontUrl: String,
    @Json(name = "white_ink_url") val whiteInkUrl: String?,
    @Json(name = "w") val w: Float,
    @Json(name = "h") val h: Float,
    @Json(name = "x") val x: Float,
    @Json(name = "y") val y: Float,
    @Json(name = "rotate") val rotate: Float,
    @Json(name = "is_horizontal_flipped") val isHorizontalFlipped: Boolean = false
) : ProductDetail {
    override val displayName: String
        get() = JsonUtil.toJson(this)
    override val media: Media
        get() = Media(
            url = coverImage,
            imageWidth = coverImageWidthPx,
            imageHeight = coverImageHeightPx
        )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originUrl)
        dest.writeString(coverImage)
        // A nullable int is written as a presence flag followed by the value: a width of 640
        // becomes 1 then 640, while null becomes a lone 0.
        if (coverImageWidthPx == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(coverImageWidthPx)
        }
        if (coverImageHeightPx == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(coverImageHeightPx)
        }
        dest.writeString(frontUrl)
        // writeString accepts null, so whiteInkUrl needs no presence flag.
        dest.writeString(whiteInkUrl)
        dest.writeFloat(w)
        dest.writeFloat(h)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeFloat(rotate)
        // The flag is stored as 1 or 0, and createFromParcel treats any non-zero int as true.
        dest.writeInt(if (isHorizontalFlipped) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on the class, which is
     * what the Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<BadgeCustomize> {
        override fun createFromParcel(parcel: Parcel): BadgeCustomize {
            return BadgeCustomize(
                originUrl = parcel.readString()!!,
                coverImage = parcel.readString()!!,
                coverImageWidthPx = if (parcel.readInt() == 0) null else parcel.readInt(),
                coverImageHeightPx = if (parcel.readInt() == 0) null else parcel.readInt(),
                frontUrl = parcel.readString()!!,
                whiteInkUrl = parcel.readString(),
                w = parcel.readFloat(),
                h = parcel.readFloat(),
                x = parcel.readFloat(),
                y = parcel.readFloat(),
                rotate = parcel.readFloat(),
                isHorizontalFlipped = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BadgeCustomize?> {
            return arrayOfNulls(size)
        }
    }
}
