/*
 * Holds image URLs, an optional cover size, five float placement values and a flip flag, and
 * presents the cover as Media for ProductDetail. writeToParcel and
 * SelreTecParcelCreator.createFromParcel share one fixed field order, and each nullable Int is
 * stored as a presence flag followed by its value. A new field must therefore go in at the same
 * position on both sides, or every later read shifts.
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
 * Moshi builds this from JSON through SelreTecCustomizeJsonAdapter. Only is_horizontal_flipped
 * may be absent and default to false. The two size fields and white_ink_url may be null or absent.
 */
@JsonClass(generateAdapter = true)
data class SelreTecCustomize(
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
) : ProductDetail, Parcelable {
    override val displayName: String get() = JsonUtil.toJson(this)


    /**
     * This is a getter, so each read builds a new Media from coverImage and the two optional pixel
     * sizes.
     */
    override val media: Media get() {
        return Media(url = coverImage, imageWidth = coverImageWidthPx, imageHeight = coverImageHeightPx)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originUrl)
        dest.writeString(coverImage)

        // A parcel int cannot hold null, so a flag comes first: a width of 300 writes 1 then 300,
        // and a null width writes only 0.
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
        // writeString accepts null, so whiteInkUrl needs no flag of its own.
        dest.writeString(whiteInkUrl)
        dest.writeFloat(w)
        dest.writeFloat(h)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeFloat(rotate)
        // Booleans travel as ints, and the reader treats any non-zero value as true.
        dest.writeInt(if (isHorizontalFlipped) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelreTecCustomize> = SelreTecParcelCreator()
    }

    class SelreTecParcelCreator : Parcelable.Creator<SelreTecCustomize> {
        override fun createFromParcel(source: Parcel): SelreTecCustomize {
            return SelreTecCustomize(
                originUrl = source.readString()!!,
                coverImage = source.readString()!!,
                coverImageWidthPx = if (source.readInt() == 0) null else source.readInt(),
                coverImageHeightPx = if (source.readInt() == 0) null else source.readInt(),
                frontUrl = source.readString()!!,
                whiteInkUrl = source.readString(),
                w = source.readFloat(),
                h = source.readFloat(),
                x = source.readFloat(),
                y = source.readFloat(),
                rotate = source.readFloat(),
                isHorizontalFlipped = source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SelreTecCustomize?> {
            return arrayOfNulls(size)
        }
    }
}
