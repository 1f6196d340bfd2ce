/*
 * Holds a buyer's required description and optional list of Media images, read from JSON by
 * BuyerDemandJsonAdapter and passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must agree on order: the description first, then the presence flag, then the
 * image count and each image.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.media_manager.model.Media
import java.util.ArrayList

@JsonClass(generateAdapter = true)
class BuyerDemand(
    @Json(name = "description")
    val description: String,
    @Json(name = "description_images")
    val descriptionImages: List<Media>?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        // 0 marks a missing image list, 1 is followed by its size and items
        if (descriptionImages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(descriptionImages.size)
            descriptionImages.forEach { dest.writeParcelable(it, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<BuyerDemand> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): BuyerDemand =
            BuyerDemand(
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The count written before the items decides how many reads follow, e.g. a
                    // count of 2 reads exactly two Media entries.
                    val size = parcel.readInt()
                    val images = ArrayList<Media?>(size)
                    repeat(size) {
                        images.add(parcel.readParcelable(BuyerDemand::class.java.classLoader))
                    }
                    images as List<Media>
                },
            )

        override fun newArray(size: Int): Array<BuyerDemand?> = arrayOfNulls(size)
    }
}
