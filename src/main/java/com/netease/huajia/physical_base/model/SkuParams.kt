/*
 * Holds a SKU's list of title/value attribute pairs, read from JSON under attr and also passed
 * through Android Parcels. writeToParcel and CREATOR.createFromParcel must keep the same order of
 * fields: a presence flag, a count, then each Attribution's two strings.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkuParams(
    @Json(name = "attr")
    val skuAttributions: List<Attribution>?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * A null list is written as the single int 0. Otherwise the parcel gets 1, the size and then
     * each item, so for two items it holds 1, 2 and four strings, and an empty list holds 1, 0.
     * This keeps null and empty apart.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            skuAttributions?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(dest, flags)
                }
            } ?: writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SkuParams> {
        override fun createFromParcel(parcel: Parcel): SkuParams {
            // Items are read back by the count, since each Attribution writes no marker of its
            // own.
            val attributions = if (parcel.readInt() == 0) null else {
                val len = parcel.readInt()
                val items = ArrayList<Attribution>(len).apply {
                    repeat(len) {
                        this.add(Attribution.createFromParcel(parcel))
                    }
                }
                items
            }
            return SkuParams(attributions)
        }

        override fun newArray(size: Int): Array<SkuParams?> {
            return arrayOfNulls(size)
        }
    }

    @JsonClass(generateAdapter = true)
    data class Attribution(
        @Json(name = "title")
        val title: String,
        @Json(name = "value")
        val shownValue: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeString(title)
                writeString(shownValue)
            }
        }

        companion object CREATOR : Parcelable.Creator<Attribution> {
            override fun createFromParcel(parcel: Parcel): Attribution {
                return parcel.run {
                    Attribution(
                        title = readString()!!,
                        shownValue = readString()!!
                    )
                }
            }

            override fun newArray(size: Int): Array<Attribution?> {
                return arrayOfNulls(size)
            }
        }
    }
}
