/*
 * Describes one page of orders for an import screen: the orders plus a flag saying whether more
 * pages follow, read from JSON through the Moshi adapters for these classes. Each Order uses its
 * id as the paging key. It can also be packed into an Android Parcel, where fields are written and
 * read back in one fixed order: id, name, cover, sku, customize.
 */
package com.netease.huajia.physical_store.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.json.RawJson
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSku

@JsonClass(generateAdapter = true)
data class NorbeRaImportOrdersPayload(
    @Json(name = "order_items") val orders: List<Order>,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload {
    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "id") val id: String,
        @Json(name = "product_name") val name: String,
        @Json(name = "cover_image") val cover: Media?,
        @Json(name = "goods_sku") val sku: GoodsSku,
        @Json(name = "customize") val customize: RawJson?,
    ) : Identifiable, Parcelable {
        /**
         * Returns the server id unchanged as the paging key.
         */
        override val pagingItemId: String get() {
            return id
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match createFromParcel exactly. Adding or moving a field here
         * without the same change there misreads every field after it.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeParcelable(cover, flags)
            dest.writeParcelable(sku, flags)
            dest.writeParcelable(customize, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
                override fun createFromParcel(parcel: Parcel): Order {
                    // Arguments are read by position, in write order. The !! on id, name and sku
                    // makes a parcel with a null in those slots throw instead of building an
                    // Order, while cover and customize may stay null.
                    return Order(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readParcelable(Order::class.java.classLoader),
                        parcel.readParcelable(Order::class.java.classLoader)!!,
                        parcel.readParcelable(
                            Order::class.java.classLoader
                        )
                    )
                }

                override fun newArray(size: Int): Array<Order?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
