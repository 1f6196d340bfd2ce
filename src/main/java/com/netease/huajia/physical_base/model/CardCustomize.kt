/*
 * Holds a cover image with an optional pixel size, plus front and back image details, and moves as
 * JSON through Moshi and as an Android Parcel. The cover image also serves as the object's Media.
 * CREATOR rebuilds the object by reading the parcel in the same order writeToParcel wrote it.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.json2.ProductDetail
import app.json2.JsonUtil
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class CardCustomize(
    @Json(name = "cover_image")
    val coverImage: String,
    @Json(name = "cover_image_width")
    val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height")
    val coverImageHeightPx: Int?,
    @Json(name = "front_image")
    val frontImage: CardImageCustomize,
    @Json(name = "back_image")
    val backImage: CardImageCustomize
) : ProductDetail, Parcelable {

    /**
     * The display name is this object's JSON form, produced by JsonUtil.toJson.
     */
    override val displayName: String
        get() = JsonUtil.toJson(this)

    /**
     * Builds a new Media on every access and passes the possibly null width and height through
     * unchanged.
     */
    override val media: Media
        get() = Media(
            url = coverImage,
            imageWidth = coverImageWidthPx,
            imageHeight = coverImageHeightPx
        )

    override fun describeContents(): Int {
        return 0

    }

    /**
     * Each nullable size is written as a 0 or 1 presence flag, followed by the value only when it
     * is present. The two nested images follow, front first, then back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.coverImage)
        if (this.coverImageWidthPx == null) {
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(this.coverImageWidthPx)
        }
        if (this.coverImageHeightPx == null) {
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(this.coverImageHeightPx)
        }
        this.frontImage.writeToParcel(dest, flags)
        this.backImage.writeToParcel(dest, flags)
    }

    class CardCustomizeCreator : Parcelable.Creator<CardCustomize> {

        /**
         * Reads strictly in write order; a null coverImage string here throws through !!.
         */
        override fun createFromParcel(source: Parcel): CardCustomize {
            return CardCustomize(
                coverImage = source.readString()!!,
                coverImageWidthPx = if(source.readInt() == 0) null else source.readInt(),
                coverImageHeightPx = if(source.readInt() == 0) null else source.readInt(),
                frontImage = CardImageCustomize.CREATOR.createFromParcel(source),
                backImage = CardImageCustomize.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<CardCustomize?> {
            return arrayOfNulls(size)

        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardCustomize> = CardCustomizeCreator()
    }
}
