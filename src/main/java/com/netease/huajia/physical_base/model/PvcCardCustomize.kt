/*
 * Holds the parameters of one PVC card customization and lets it travel both as JSON, through
 * Moshi annotations, and as an Android Parcelable. The cover image fields double as the Media
 * shown for the product, while displayName is the whole object serialized back to JSON.
 * writeToParcel and CREATOR must agree field by field on order and encoding, or every later field
 * is misread.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json2.JsonUtil
import app.json2.ProductDetail

@JsonClass(generateAdapter = true)
data class PvcCardCustomize(
    @Json(name = "origin_url") val originUrl: String,
    @Json(name = "cover_image") val coverImage: String,
    @Json(name = "cover_image_width") val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height") val coverImageHeightPx: Int?,
    @Json(name = "front_url") val frontUrl: String,
    @Json(name = "white_ink_url") val whiteInkUrl: String?,
    @Json(name = "border_url") val borderUrl: String?,
    @Json(name = "w") val w: Float,
    @Json(name = "h") val h: Float,
    @Json(name = "x") val x: Float,
    @Json(name = "y") val y: Float,
    @Json(name = "rotate") val rotate: Float,
    @Json(name = "is_horizontal_flipped") val isHorizontalFlipped: Boolean = false,
) : ProductDetail {
    override val displayName: String get() = JsonUtil.toJson(this)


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
        dest.writeString(originUrl)
        dest.writeString(coverImage)
        // Each nullable int is written as a flag followed by its value. A null width writes only
        // 0, while a width of 1080 writes 1 and then 1080. createFromParcel reads the flag first
        // to know whether a second int follows.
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
        dest.writeString(whiteInkUrl)
        dest.writeString(borderUrl)
        dest.writeFloat(w)
        dest.writeFloat(h)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeFloat(rotate)
        // The Boolean is stored as an int, 1 for true and 0 for false. On reading, any nonzero
        // value counts as true.
        dest.writeInt(if (isHorizontalFlipped) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PvcCardCustomize> {
        /**
         * Arguments are read by position in exactly the order writeToParcel wrote them. The
         * required strings use !!, so a null read at any of those positions throws.
         */
        override fun createFromParcel(parcel: Parcel): PvcCardCustomize {
            return PvcCardCustomize(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PvcCardCustomize?> {
            return arrayOfNulls(size)
        }
    }
}
