/*
 * Pairs a display title with the ProductType it selects; it is read from the JSON keys title and
 * value and passed between Android components as a Parcelable.
 */
package com.netease.huajia.home_products.viewmodel

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductTypeOptionForFilter(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val type: ProductType,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as title, then type; createFromParcel must read them back in the same
     * order, or each value lands in the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeParcelable(type, flags)
    }

    companion object CREATOR : Parcelable.Creator<ProductTypeOptionForFilter> {

        /**
         * The !! turns a null read into a NullPointerException, and type is loaded with this
         * class's class loader.
         */
        override fun createFromParcel(parcel: Parcel): ProductTypeOptionForFilter {
            return ProductTypeOptionForFilter(
                title = parcel.readString()!!,
                type = parcel.readParcelable(ProductTypeOptionForFilter::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<ProductTypeOptionForFilter?> = arrayOfNulls(size)
    }
}
