/*
 * Holds a list of ProductZoneTag labels read from the JSON key labels and passes it between
 * Android components as a Parcelable. writeToParcel writes the list size and then each tag, and
 * ProductZoneTagPayloadCreator reads them back in that same order, so the two must change
 * together.
 */
package com.netease.huajia.home_products.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.products.model.ProductZoneTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductZoneTagPayload(
    @Json(name = "labels")
    val labels: List<ProductZoneTag>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeInt(this.labels.size)
        this.labels.forEach { dest.writeParcelable(it, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductZoneTagPayload> = ProductZoneTagPayloadCreator()
    }

    class ProductZoneTagPayloadCreator : Parcelable.Creator<ProductZoneTagPayload> {
        override fun createFromParcel(parcel: Parcel): ProductZoneTagPayload {
            val labelsSize = parcel.readInt()
            val labelList = ArrayList<ProductZoneTag>(labelsSize)

            // Each element is read with this class's class loader, and the !! makes a null entry
            // in the parcel throw instead of entering the list.
            repeat(labelsSize) {
                labelList.add(
                    parcel.readParcelable(ProductZoneTagPayload::class.java.classLoader)!!,
                )
            }

            return ProductZoneTagPayload(
                labels = labelList,
            )
        }

        override fun newArray(size: Int): Array<ProductZoneTagPayload?> {
            return arrayOfNulls(size)
        }
    }
}
