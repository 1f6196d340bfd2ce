/*
 * Holds metadata for one artwork file, read from JSON using the key names in the @Json annotations
 * and passed between Android components as a Parcelable. A Parcel is read by position with no
 * keys, so writeToParcel and createFromParcel must handle the fields in the same sequence. The
 * resolution property builds a display string from the optional dimensions.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @property fileName The name of image file.
 * @property fileSize The file size.
 * @property imageWidth The image object's width.
 * @property imageHeight The image object's height.
 */
@JsonClass(generateAdapter = true)
data class FinishedProductArtwork (
    @Json(name = "icon")        val iconUrl           : String              ,
    @Json(name = "file_name")   val fileName          : String              ,
    @Json(name = "file_size")   val fileSize          : Long                ,
    @Json(name = "file_width")  val imageWidth        : Int?                ,
    @Json(name = "file_height") val imageHeight       : Int?                ,
    @Json(name = "file_type")   val mimeType          : String?             ,
    @Json(name = "extension")   val fileExtension     : String?             ,
) : Parcelable {
    companion object {
        const val DEFAULT_VALUE = 0

        @JvmField
        val CREATOR: Parcelable.Creator<FinishedProductArtwork> = object : Parcelable.Creator<FinishedProductArtwork> {
            override fun createFromParcel(parcel: Parcel): FinishedProductArtwork {
                // Each nullable Int is read as a flag, followed by a value only when the flag is
                // nonzero, which mirrors writeToParcel. The two dimension lines test the flag in
                // opposite senses but decode it the same way.
                return FinishedProductArtwork(
                    iconUrl         = parcel.readString()!!                             ,
                    fileName        = parcel.readString()!!                             ,
                    fileSize        = parcel.readLong()                                 ,
                    imageWidth      = if (parcel.readInt() == 0) null else parcel.readInt(),
                    imageHeight     = if (parcel.readInt() != 0) parcel.readInt() else null,
                    mimeType        = parcel.readString()                               ,
                    fileExtension   = parcel.readString()                               ,
                )
            }

            override fun newArray(size: Int): Array<FinishedProductArtwork?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The resolution formatted as "W×Hpx", or null if width or height is null
     * or not positive.
     */
    val resolution: String?
        get() = if ((imageWidth ?: 0) > 0 && (imageHeight ?: 0) > 0) {
            "${imageWidth}×${imageHeight}px"
        } else {
            // For example, a width of 1920 with a null height counts the height as 0, so the
            // result is null; 1920 and 1080 give "1920×1080px".
            null
        }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(iconUrl)
        writeString(fileName)
        writeLong(fileSize)
        // A width of 1920 is written as 1 and then 1920, while null is written as a single 0, so
        // the reader knows whether a second int follows.
        if (imageWidth == null) writeInt(0) else writeInt(1).also { writeInt(imageWidth) }
        if (imageHeight == null) writeInt(0) else writeInt(1).also { writeInt(imageHeight) }
        writeString(mimeType)
        writeString(fileExtension)
    }
}
