/*
 * Holds one customized phone-case design as an immutable value that can move both as JSON through
 * Moshi, via the generated adapter, and through Android Parcels. writeToParcel emits fields in a
 * fixed sequence and ParcelCreator reads them back in that same sequence, so the two must change
 * together. The ProductDetail overrides expose the cover image as Media and the whole object as
 * JSON text.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import app.json2.JsonUtil
import app.json2.ProductDetail
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only isHorizontalFlipped has a default, so only it may be left out of JSON; every other non-null
 * property must be present.
 */
@JsonClass(generateAdapter = true)
data class PhoneCaseCustomize(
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
) : ProductDetail {
    override val displayName: String get() {
        // displayName is the object's full JSON text, rebuilt on every read.
        return JsonUtil.toJson(this)
    }

    override val media: Media get() = Media(coverImage, imageWidth = coverImageWidthPx, imageHeight = coverImageHeightPx)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originUrl)
        parcel.writeString(coverImage)
        // Nullable Ints get a presence flag before the value: width 1080 writes 1 then 1080, and
        // null writes only 0, so the reader takes the flag first to know whether a second Int
        // follows.
        if (coverImageWidthPx == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(coverImageWidthPx)
        }
        if (coverImageHeightPx == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(coverImageHeightPx)
        }
        parcel.writeString(frontUrl)
        parcel.writeFloat(w)
        parcel.writeFloat(h)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeFloat(rotate)
        parcel.writeInt(if (isHorizontalFlipped) 1 else 0)
    }

    private class ParcelCreator : Parcelable.Creator<PhoneCaseCustomize> {
        override fun createFromParcel(parcel: Parcel): PhoneCaseCustomize {
            // Arguments are read in exactly the order writeToParcel wrote them; the !! on strings
            // rely on those properties being non-null when written.
            return PhoneCaseCustomize(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PhoneCaseCustomize?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneCaseCustomize> = ParcelCreator()
    }
}
