/*
 * Holds one acrylic customization as a Moshi-mapped record and lets it travel through Android
 * Parcels. The @Json annotations give the JSON key names that the adapter in the companion file
 * matches on. The Parcel form is hand-written: writeToParcel and CREATOR.createFromParcel walk the
 * same twelve values in the same order. displayName returns the record serialized back to JSON
 * through JsonUtil, and media exposes only the cover image and its optional size.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json2.ProductDetail
import app.json2.JsonUtil

/**
 * isHorizontalFlipped is the only parameter with a default, so JSON may omit it and it becomes
 * false; every other non-null parameter has to be supplied.
 */
@JsonClass(generateAdapter = true)
data class AldaViaAcrylicCustomize(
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
    @Json(name = "white_ink_url")
    val whiteInkUrl: String?,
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
    val isHorizontalFlipped: Boolean = false,
) : ProductDetail {
    override val displayName: String get() = JsonUtil.toJson(this)
    /**
     * A new Media is built on each access, and a null width or height is passed through unchanged.
     */
    override val media: Media get() {
        return Media(
            url = coverImage,
            imageWidth = coverImageWidthPx,
            imageHeight = coverImageHeightPx
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // This order is the Parcel format, and createFromParcel reads the values back in exactly
        // this sequence. Adding or reordering a field needs the same change on both sides, or
        // later values are read into the wrong fields.
        dest.writeString(originUrl)
        dest.writeString(coverImage)
        // nullable ints are written as a presence flag followed by the value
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
        // writeString accepts null here, matching the plain readString on the read side; the other
        // strings are non-null types and are read back with !!.
        dest.writeString(whiteInkUrl)
        dest.writeFloat(w)
        dest.writeFloat(h)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeFloat(rotate)
        // The Boolean is stored as 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(if (isHorizontalFlipped) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AldaViaAcrylicCustomize> =
            object : Parcelable.Creator<AldaViaAcrylicCustomize> {
                override fun createFromParcel(parcel: Parcel): AldaViaAcrylicCustomize {
                    // Each nullable int reads its flag first. A flag of 0 gives null and consumes
                    // nothing more; otherwise the next int is the value, so a width of 800 is
                    // written as 1, then 800.
                    return AldaViaAcrylicCustomize(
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
                        isHorizontalFlipped = parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<AldaViaAcrylicCustomize?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
