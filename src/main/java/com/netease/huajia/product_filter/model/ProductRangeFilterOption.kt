/*
 * Describes a titled filter option bounded by two optional Long values. It is read from JSON
 * through Moshi and passed between Android components as a Parcelable with a hand-written layout.
 */
package com.netease.huajia.product_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductRangeFilterOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "min_value")
    val minValue: Long?,
    @Json(name = "max_value")
    val maxValue: Long?,
) : Parcelable {

    /**
     * Each nullable bound is written as an int flag, 0 for null or 1 for present, followed by the
     * Long only when present. For example, a null minValue and a maxValue of 500 give the title,
     * 0, 1, 500. createFromParcel must read in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if(minValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(minValue)
        }

        if(maxValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(maxValue)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<ProductRangeFilterOption> {
        /**
         * Reads the title first and then each flag-and-value pair; the !! makes a null title
         * string throw a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): ProductRangeFilterOption {
            return ProductRangeFilterOption(
                parcel.readString()!!,
                if(parcel.readInt()==0) null else parcel.readLong(),
                if(parcel.readInt()==0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ProductRangeFilterOption?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR : Parcelable.Creator<ProductRangeFilterOption> = ParcelCreator()
    }
}
