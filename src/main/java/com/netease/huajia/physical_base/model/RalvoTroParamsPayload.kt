/*
 * Models a payload that Moshi decodes from JSON under the keys sku, physical_goods, user and
 * extras, and that can also be passed between Android components as a Parcelable. Each class
 * writes its fields to the Parcel in a fixed order, and its Parcel constructor reads them back in
 * that same order. Nested Parcelables are written inline through their own writeToParcel. A
 * nullable nested object is preceded by an int flag, 1 when present and 0 when absent. Changing
 * the order of fields in any writeToParcel without changing the matching constructor corrupts
 * every field read after that point.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RalvoTroParamsPayload(
    @Json(name = "sku")
    val sku: Sku,
    @Json(name = "physical_goods")
    val goodsInfo: GoodsInfo,
    @Json(name = "user")
    val seller: Artist?,
    @Json(name = "extras")
    val extras: Extras?
) : Parcelable {
    /**
     * Reads Sku, GoodsInfo, the seller and then the Extras flag, in the order writeToParcel wrote
     * them. Sku and GoodsInfo are non-null, so they are written without a flag and their CREATORs
     * read them directly.
     */
    constructor(parcel: Parcel) : this(
        Sku.CREATOR.createFromParcel(parcel),
        GoodsInfo.CREATOR.createFromParcel(parcel),
        parcel.readParcelable(RalvoTroParamsPayload::class.java.classLoader),
        if (parcel.readInt() == 0) null else Extras.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        sku.writeToParcel(parcel, flags)
        goodsInfo.writeToParcel(parcel, flags)
        // writeParcelable records a null value by itself, so seller needs no separate flag, unlike
        // extras.
        parcel.writeParcelable(seller, flags)
        // The constructor checks this flag to decide whether an Extras follows. With extras null,
        // only a 0 is written, and nothing is read after it.
        parcel.writeInt(if (extras != null) 1 else 0)
        if (extras != null) extras.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JsonClass(generateAdapter = true)
    data class Sku(
        @Json(name = "min_price")
        val minPriceCents: Long,
        @Json(name = "max_price")
        val maxPriceCents: Long,
        @Json(name = "stock_limit")
        val stockLimit: Int,
        @Json(name = "params")
        val params: SkuParams
    ) : Parcelable {
        /**
         * Reads two longs, an int and then the inline SkuParams, matching the write order below. A
         * Long written in an Int slot, or the other way round, would shift every later read.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            SkuParams.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(minPriceCents)
            parcel.writeLong(maxPriceCents)
            parcel.writeInt(stockLimit)
            params.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Sku> {
            override fun createFromParcel(parcel: Parcel): Sku {
                return Sku(parcel)
            }

            override fun newArray(size: Int): Array<Sku?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each image list may be null, and this is kept distinct from an empty list when parcelling.
     */
    @JsonClass(generateAdapter = true)
    data class GoodsInfo(
        @Json(name = "intro_images")
        val introductionImages: List<Media>?,
        @Json(name = "specification_images")
        val specificationImages: List<Media>?,
        @Json(name = "after_sale_images")
        val afterSaleImages: List<Media>?
    ) : Parcelable {
        /**
         * All three lists use one helper because writeToParcel gives each the same shape: a flag,
         * a size, then the items. For example, two intro images give 1, 2, item, item. A null list
         * writes only 0. An empty list writes 1, 0.
         */
        constructor(parcel: Parcel) : this(
            readMediaList(parcel),
            readMediaList(parcel),
            readMediaList(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The flag, size and item loop repeat for each list in the same order the constructor
            // calls readMediaList.
            parcel.writeInt(if (introductionImages != null) 1 else 0)
            introductionImages?.let {
                parcel.writeInt(it.size)
                for (item in it) parcel.writeParcelable(item, flags)
            }
            parcel.writeInt(if (specificationImages != null) 1 else 0)
            specificationImages?.let {
                parcel.writeInt(it.size)
                for (item in it) parcel.writeParcelable(item, flags)
            }
            parcel.writeInt(if (afterSaleImages != null) 1 else 0)
            afterSaleImages?.let {
                parcel.writeInt(it.size)
                for (item in it) parcel.writeParcelable(item, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GoodsInfo> {
            override fun createFromParcel(parcel: Parcel): GoodsInfo {
                return GoodsInfo(parcel)
            }

            override fun newArray(size: Int): Array<GoodsInfo?> {
                return arrayOfNulls(size)
            }

            // Reads a presence flag, then the size and each item, as written by writeToParcel
            private fun readMediaList(parcel: Parcel): List<Media>? {
                if (parcel.readInt() == 0) return null
                val size = parcel.readInt()
                // Capacity is preallocated from the parcelled size. A size of 0 yields an empty
                // list rather than null.
                val list = ArrayList<Media?>(size)
                repeat(size) {
                    // Items are read with the class loader of GoodsInfo, so Media must be loadable
                    // from it.
                    list.add(parcel.readParcelable(GoodsInfo::class.java.classLoader))
                }
                @Suppress("UNCHECKED_CAST")
                return list as List<Media>
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "capacity_and_delivery_time_desc")
        val capacityDeliveryDesc: GoodsCapacityDeliveryDesc?,
        @Json(name = "server_assurance_desc")
        val serviceAssuranceDesc: GoodsServiceAssuranceDesc?,
        @Json(name = "stock_limit_tip")
        val stockLimitDescText: String?,
        @Json(name = "stock_limit_desc")
        val stockLimitBubbleText: String?,
        @Json(name = "pay_rate_desc")
        val serviceFeeRateBubbleText: String?
    ) : Parcelable {
        /**
         * Each flag decides whether a nested description follows. The two checks are written
         * differently but mean the same: 0 means null. The strings need no flags because
         * readString returns null for a null that writeString stored.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else GoodsCapacityDeliveryDesc.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) GoodsServiceAssuranceDesc.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (capacityDeliveryDesc != null) 1 else 0)
            capacityDeliveryDesc?.let {
                it.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (serviceAssuranceDesc != null) 1 else 0)
            serviceAssuranceDesc?.let {
                it.writeToParcel(parcel, flags)
            }
            // These three strings must stay in the same order as the three readString calls in the
            // constructor.
            parcel.writeString(stockLimitDescText)
            parcel.writeString(stockLimitBubbleText)
            parcel.writeString(serviceFeeRateBubbleText)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Extras> {
            override fun createFromParcel(parcel: Parcel): Extras {
                return Extras(parcel)
            }

            override fun newArray(size: Int): Array<Extras?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Android uses this CREATOR to rebuild the payload from a Parcel. newArray returns an array
     * filled with nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<RalvoTroParamsPayload> {
        override fun createFromParcel(parcel: Parcel): RalvoTroParamsPayload {
            return RalvoTroParamsPayload(parcel)
        }

        override fun newArray(size: Int): Array<RalvoTroParamsPayload?> {
            return arrayOfNulls(size)
        }
    }
}
