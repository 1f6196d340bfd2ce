/*
 * Holds a red envelope design, which a Moshi-generated adapter maps to JSON through its @Json key
 * names. It is exposed as a ProductDetail whose media is the cover image, and it is passed between
 * Android components as a Parcelable. writeToParcel and CREATOR must agree field by field on order
 * and encoding, because a parcel carries no names.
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
 * 红包定制信息
 * @param originUrl 原图地址
 * @param borderUrl 边框图地址
 * @param coverImage 封面图地址
 * @param coverImageWidthPx 封面图宽度
 * @param coverImageHeightPx 封面图高度
 * @param frontUrl 正面图地址
 * @param x 正面图相对图片原点的X轴偏移
 * @param y 正面图相对图片原点的Y轴偏移
 * @param w 正面图裁剪容器的宽度 <= 对应图片的宽度
 * @param h 正面图裁剪容器的高度 <= 对应图片的高度
 * @param rotate 正面图旋转的角度
 * @param isHorizontalFlipped 是否水平翻转
 */
@JsonClass(generateAdapter = true)
data class RedEnvelopeCustomize(
    @Json(name = "origin_url") val originUrl: String,
    @Json(name = "border_url") val borderUrl: String? = null,
    @Json(name = "cover_image") val coverImage: String,
    @Json(name = "cover_image_width") val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height") val coverImageHeightPx: Int?,
    @Json(name = "front_url") val frontUrl: String,
    @Json(name = "w") val w: Float,
    @Json(name = "h") val h: Float,
    @Json(name = "x") val x: Float,
    @Json(name = "y") val y: Float,
    @Json(name = "rotate") val rotate: Float,
    @Json(name = "is_horizontal_flipped") val isHorizontalFlipped: Boolean = false,
) : ProductDetail, Parcelable {

    /**
     * The display name is the text JsonUtil.toJson returns for the whole object.
     */
    override val displayName: String get() = JsonUtil.toJson(this)

    /**
     * A new Media is built on every read, carrying the cover image URL and its size, either of
     * whose dimensions may be null.
     */
    override val media: Media get() = Media(
        url = coverImage,
        imageWidth = coverImageWidthPx,
        imageHeight = coverImageHeightPx,
    )

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        with(dest) {
            writeString(originUrl)
            writeString(borderUrl)
            writeString(coverImage)
            // A nullable Int is written as a presence flag followed by the value only when
            // present: width 800 writes 1 then 800, while null writes a single 0.
            if (coverImageWidthPx == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(coverImageWidthPx)
            }
            if (coverImageHeightPx == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(coverImageHeightPx)
            }
            writeString(frontUrl)
            writeFloat(w)
            writeFloat(h)
            writeFloat(x)
            writeFloat(y)
            writeFloat(rotate)
            // The boolean is written as an int, 1 or 0.
            writeInt(if (isHorizontalFlipped) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedEnvelopeCustomize> = object : Parcelable.Creator<RedEnvelopeCustomize> {
            // The arguments are positional and Kotlin evaluates them left to right, so the reads
            // follow the write order and the constructor's parameter order, with borderUrl second.
            // Each !! throws if a required string was written as null, and any non-zero flipped
            // value reads as true.
            override fun createFromParcel(parcel: Parcel): RedEnvelopeCustomize = RedEnvelopeCustomize(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt() != 0,
            )

            // Returns an array of the requested size with every slot null, which the
            // Parcelable.Creator contract allows.
            override fun newArray(size: Int): Array<RedEnvelopeCustomize?> = arrayOfNulls(size)
        }
    }
}
