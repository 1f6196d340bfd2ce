/*
 * Models a customized instant-camera product: a cover image with optional pixel size, plus a front
 * and a back image layout. It acts as a ProductDetail whose display name is the object's own JSON
 * and whose media is built from the cover fields. It also travels through an Android Parcel, so
 * writeToParcel and CREATOR must agree on one field order: cover string, width flag and value,
 * height flag and value, then the front and back records.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import app.json2.JsonUtil
import app.json2.ProductDetail
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstantCameraCustomize(
    @Json(name = "cover_image") val coverImage: String,
    @Json(name = "cover_image_width") val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height") val coverImageHeightPx: Int?,
    @Json(name = "front_image") val frontImage: InstantCameraImageCustomize,
    @Json(name = "back_image") val backImage: InstantCameraImageCustomize,
) : ProductDetail, Parcelable {
    /**
     * The name is recomputed on each read by serializing every field, so it differs whenever any
     * field, including image coordinates, differs.
     */
    override val displayName: String get() = JsonUtil.toJson(this)

    override val media: Media get() {
        return Media(
            url = coverImage,
            imageWidth = coverImageWidthPx,
            imageHeight = coverImageHeightPx,
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(coverImage)
        // A nullable Int is stored as a presence flag followed by the value only when present; for
        // example, width 1080 writes 1 then 1080, while null writes only 0.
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

        // The nested images are written inline without a class name, so the reader must call
        // InstantCameraImageCustomize.CREATOR twice, in this same front-then-back order.
        frontImage.writeToParcel(dest, flags)
        backImage.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InstantCameraCustomize> {
            override fun createFromParcel(parcel: Parcel): InstantCameraCustomize {
                // Arguments are evaluated in order, which matches the write order; a null cover
                // string fails at the non-null assertion.
                return InstantCameraCustomize(
                    coverImage = parcel.readString()!!,
                    coverImageWidthPx = if (parcel.readInt() == 0) null else parcel.readInt(),
                    coverImageHeightPx = if (parcel.readInt() == 0) null else parcel.readInt(),
                    frontImage = InstantCameraImageCustomize.CREATOR.createFromParcel(parcel),
                    backImage = InstantCameraImageCustomize.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<InstantCameraCustomize?> {
                return arrayOfNulls(size)
            }
        }
    }
}
