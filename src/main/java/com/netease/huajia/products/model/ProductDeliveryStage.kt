/*
 * A delivery stage with required name and percent strings, read from JSON and passed between
 * Android components as a Parcelable.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDeliveryStage(
    @Json(name = "name")
    val name: String,
    @Json(name = "pay_percent")
    val percent: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes name, then percent; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(percent)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProductDeliveryStage> {
        override fun createFromParcel(source: Parcel): ProductDeliveryStage {
            with(source) {
                // The !! assertions throw if either string was written as null.
                return ProductDeliveryStage(
                    name = readString()!!,
                    percent = readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<ProductDeliveryStage?> = arrayOfNulls(size)

    }
}
