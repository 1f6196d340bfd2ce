/*
 * Describes one side of the instant camera: source, processed, border and template image URLs, a
 * placement given by w, h, x, y and rotate, and a horizontal flip flag. Defaults apply only when
 * the Kotlin constructor omits those arguments; parceling always writes and reads all ten fields
 * explicitly.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstantCameraImageCustomize(
    @Json(name = "origin_url") val originUrl: String?,
    @Json(name = "image_url") val imageUrl: String,
    @Json(name = "border_url") val borderUrl: String? = null,
    @Json(name = "template_url") val templateUrl: String? = null,
    @Json(name = "w") val w: Float,
    @Json(name = "h") val h: Float,
    @Json(name = "x") val x: Float,
    @Json(name = "y") val y: Float,
    @Json(name = "rotate") val rotate: Float,
    @Json(name = "is_horizontal_flipped") val isHorizontalFlipped: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * The write order must match createFromParcel exactly. writeString accepts null, so the
     * nullable URLs round-trip, while imageUrl is asserted non-null on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originUrl)
        dest.writeString(imageUrl)
        dest.writeString(borderUrl)
        dest.writeString(templateUrl)
        dest.writeFloat(w)
        dest.writeFloat(h)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeFloat(rotate)
        // The Boolean is stored as 1 or 0; on read, any nonzero value counts as true.
        dest.writeInt(if (isHorizontalFlipped) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InstantCameraImageCustomize> {
            override fun createFromParcel(parcel: Parcel): InstantCameraImageCustomize {
                return InstantCameraImageCustomize(
                    originUrl = parcel.readString(),
                    imageUrl = parcel.readString()!!,
                    borderUrl = parcel.readString(),
                    templateUrl = parcel.readString(),
                    w = parcel.readFloat(),
                    h = parcel.readFloat(),
                    x = parcel.readFloat(),
                    y = parcel.readFloat(),
                    rotate = parcel.readFloat(),
                    isHorizontalFlipped = parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<InstantCameraImageCustomize?> {
                return arrayOfNulls(size)
            }
        }
    }
}
