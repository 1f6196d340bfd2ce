/*
 * Holds one customized card image: origin and image URLs, optional white-ink, border and template
 * URLs, and its size, position, rotation and horizontal flip. Moshi annotations give each field
 * its snake_case JSON name. Parcelable is implemented by hand: writeToParcel writes the eleven
 * fields in a fixed order, and CREATOR reads them back in that same order.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardImageCustomize(
    @Json(name = "origin_url")
    val originUrl: String,
    @Json(name = "image_url")
    val imageUrl: String,
    @Json(name = "white_ink_url")
    val whiteInkUrl: String? = null,
    @Json(name = "border_url")
    val borderUrl: String? = null,
    @Json(name = "template_url")
    val templateUrl: String? = null,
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
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the parcel format, because createFromParcel reads in exactly this
     * sequence. Adding, removing or reordering a field must change both places together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originUrl)
        dest.writeString(imageUrl)
        dest.writeString(whiteInkUrl)
        dest.writeString(borderUrl)
        dest.writeString(templateUrl)
        dest.writeFloat(w)
        dest.writeFloat(h)
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeFloat(rotate)
        // The flag is sent as the int 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (isHorizontalFlipped) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardImageCustomize> {
            override fun createFromParcel(parcel: Parcel): CardImageCustomize {
                // The two required URLs are asserted non-null, so a parcel that writeToParcel did
                // not produce can throw here.
                return CardImageCustomize(
                    originUrl = parcel.readString()!!,
                    imageUrl = parcel.readString()!!,
                    whiteInkUrl = parcel.readString(),
                    borderUrl = parcel.readString(),
                    templateUrl = parcel.readString(),
                    w = parcel.readFloat(),
                    h = parcel.readFloat(),
                    x = parcel.readFloat(),
                    y = parcel.readFloat(),
                    rotate = parcel.readFloat(),
                    isHorizontalFlipped = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CardImageCustomize?> {
                return arrayOfNulls(size)
            }
        }
    }
}
