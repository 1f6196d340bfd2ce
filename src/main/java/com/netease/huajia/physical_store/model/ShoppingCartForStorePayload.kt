/*
 * Holds the shopping cart list returned for a store, each entry a Goods read from JSON by Moshi. A
 * Goods carries the sku, the cover as a URL with an optional pixel size, and an optional
 * unavailable description, and it uses its id as the paging key. Goods can also travel through an
 * Android Parcel. Because Parcel has no direct nullable int, the two size fields are packed as a
 * flag plus a value, so createFromParcel must read the fields in exactly the write order.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.json.RawJson
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.physical_base.model.GoodsSku

@JsonClass(generateAdapter = true)
data class ShoppingCartForStorePayload(
    @Json(name = "cart_item_list") val goods: List<Goods>,
) {
    @JsonClass(generateAdapter = true)
    data class Goods(
        @Json(name = "id") val id: String,
        @Json(name = "product_name") val name: String,
        @Json(name = "cover_image") val coverUrl: String?,
        @Json(name = "cover_image_width") val coverImageWidthPx: Int?,
        @Json(name = "cover_image_height") val coverImageHeightPx: Int?,
        @Json(name = "sku") val sku: GoodsSku,
        @Json(name = "unavailable_desc") val unavailableDesc: String?,
        @Json(name = "customize") val customize: RawJson?,
    ) : Identifiable, Parcelable {
        override val pagingItemId: String get() {
            return id
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * writeString accepts null, so coverUrl and unavailableDesc need no presence flag.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeString(coverUrl)
            // Nullable ints are written as a presence flag (0 or 1) followed by the value
            if (coverImageWidthPx == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // Example: a width of 300 writes 1 then 300, which is two ints, while a null width
                // writes only 0, so the reader must check the flag before reading a value.
                dest.writeInt(coverImageWidthPx)
            }
            if (coverImageHeightPx == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(coverImageHeightPx)
            }
            dest.writeParcelable(sku, flags)
            dest.writeString(unavailableDesc)
            dest.writeParcelable(customize, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Goods> = object : Parcelable.Creator<Goods> {
                override fun createFromParcel(parcel: Parcel): Goods {
                    // Each flag is read first: for the pair 1, 300 the first readInt returns 1, so
                    // the second readInt returns 300, and for 0 nothing more is read for that
                    // field. Arguments are evaluated left to right, which keeps the reads in write
                    // order.
                    return Goods(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readParcelable(Goods::class.java.classLoader)!!,
                        parcel.readString(),
                        parcel.readParcelable(Goods::class.java.classLoader),
                    )
                }

                override fun newArray(size: Int): Array<Goods?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
