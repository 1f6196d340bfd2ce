/*
 * Describes a product in an order: its identity strings, an optional type, descriptive texts,
 * media, price and an optional follow limit, parsed from JSON and carried through a Parcel.
 * writeToParcel and GoodsForOrderCreator rely on one fixed field order. Nullable numbers and the
 * file list are each preceded by a 0/1 presence flag, while strings and Parcelables use the
 * Parcel's own null handling. Any field change must be mirrored at the same position in both
 * methods, or later reads shift and return wrong values.
 */
package com.netease.huajia.product_order_preview.model

import android.os.Parcel
import android.os.Parcelable

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DmGoodsForOrder(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "version") val version: String,
    @Json(name = "category") val type: ProductType?,
    @Json(name = "category_desc") val categoryDesc: String?,
    @Json(name = "cover_image") val coverImage: Media?,
    @Json(name = "artwork_authority_scope_desc") val artworkAuthorityScopeDesc: String?,
    @Json(name = "artwork_files") val artworkFiles: List<Media>?,
    @Json(name = "price") val priceCents: Long?,
    @Json(name = "follow_limit") val followerLimitedDM: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * True whenever the JSON carried a follow_limit value; any number, including 0, counts.
     */
    val hasFollowerLimitedDM get() = followerLimitedDM != null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(version)
        dest.writeParcelable(type, flags)
        dest.writeString(categoryDesc)
        dest.writeParcelable(coverImage, flags)
        dest.writeString(artworkAuthorityScopeDesc)
        // Same layout as a flag, a count, then the items: null writes only 0, and an empty list
        // writes 1 then 0.
        if (artworkFiles == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(artworkFiles.size)
            for (m in artworkFiles) {
                dest.writeParcelable(m, flags)
            }
        }
        // The flag lets a null price survive, since writeLong alone cannot carry null. For
        // example, null writes just 0, and 1999 writes 1 then 1999.
        if (priceCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(priceCents)
        }
        // Same flag scheme as the price, with writeInt for the value.
        if (followerLimitedDM == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(followerLimitedDM)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DmGoodsForOrder> = GoodsForOrderCreator()
    }

    class GoodsForOrderCreator : Parcelable.Creator<DmGoodsForOrder> {
        override fun createFromParcel(parcel: Parcel): DmGoodsForOrder {
            // Reads in write order. The first three strings are asserted non-null, so a parcel
            // with a null id, name or version throws.
            return DmGoodsForOrder(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(DmGoodsForOrder::class.java.classLoader),
                parcel.readString(),
                parcel.readParcelable(DmGoodsForOrder::class.java.classLoader),
                parcel.readString(),
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // Each file is asserted non-null, and the count read just before sets the list
                    // length.
                    parcel.readParcelable(DmGoodsForOrder::class.java.classLoader)!!
                },
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<DmGoodsForOrder?> {
            return arrayOfNulls(size)
        }
    }
}
