/*
 * Carries two optional titles, a required dialog title and a Media image, which Moshi's generated
 * adapter fills from the show_title, shipping_fee_title, title and image keys; the object is
 * written to a Parcel and rebuilt from one by GoodsCapacityParcelCreator, and both sides keep the
 * same order: three strings, then the image.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodsCapacityDeliveryDesc(
    @Json(name = "show_title") val titleForDetailPageShown: String?,
    @Json(name = "shipping_fee_title") val shippingFeeTitle: String?,
    @Json(name = "title") val dialogTitle: String,
    @Json(name = "image") val dialogImage: Media
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null titles go in as null strings and come back as null from readString.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(titleForDetailPageShown)
        dest.writeString(shippingFeeTitle)
        dest.writeString(dialogTitle)
        dest.writeParcelable(dialogImage, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GoodsCapacityDeliveryDesc> = GoodsCapacityParcelCreator()

    }

    class GoodsCapacityParcelCreator : Parcelable.Creator<GoodsCapacityDeliveryDesc> {

        /**
         * dialogTitle and dialogImage are non-null by type, so a null read for either throws
         * NullPointerException at the !!; this class's loader is passed so the Media class can be
         * resolved.
         */
        override fun createFromParcel(source: Parcel): GoodsCapacityDeliveryDesc {
            return GoodsCapacityDeliveryDesc(
                titleForDetailPageShown = source.readString(),
                shippingFeeTitle = source.readString(),
                dialogTitle = source.readString()!!,
                dialogImage = source.readParcelable<Media>(GoodsCapacityDeliveryDesc::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<GoodsCapacityDeliveryDesc?> {
            return arrayOfNulls(size)
        }

    }

}
