/*
 * Holds a product's auction money amounts and moves them to and from JSON through a
 * Moshi-generated adapter, and to and from Android Parcels through hand-written code. Each
 * nullable amount goes into the Parcel as an int flag, followed by the long only when the amount
 * is present. createFromParcel must read the fields in exactly the order that writeToParcel writes
 * them.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON keys differ from the property names, and only startPriceCents is non-nullable.
 */
@JsonClass(generateAdapter = true)
data class ProductGoodsAuctionInfo(

    @Json(name = "deposit") val depositCents: Long?,

    @Json(name = "price") val startPriceCents: Long,

    @Json(name = "reserve_price") val reservePriceCents: Long?,

    // 拦截价格
    @Json(name = "interception_price") val interceptionPriceCents: Long?

) : Parcelable {
    /**
     * For example, deposit null, start 500, reserve 800 and interception null are written as: int
     * 0, long 500, int 1, long 800, int 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            when (depositCents) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(depositCents)
                }
            }
            writeLong(startPriceCents)
            when (reservePriceCents) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(reservePriceCents)
                }
            }
            when (interceptionPriceCents) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(interceptionPriceCents)
                }
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android requires
     * for Parcelable types.
     */
    companion object CREATOR : Parcelable.Creator<ProductGoodsAuctionInfo> {
        override fun createFromParcel(parcel: Parcel): ProductGoodsAuctionInfo {
            // Any non-zero flag counts as present, so only 0 yields null.
            val depositCents = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readLong()
            }
            val start = parcel.readLong()
            val reservePriceCents = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readLong()
            }
            val interceptionPriceCents = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readLong()
            }
            return ProductGoodsAuctionInfo(
                depositCents = depositCents,
                startPriceCents = start,
                reservePriceCents = reservePriceCents,
                interceptionPriceCents = interceptionPriceCents
            )
        }

        override fun newArray(size: Int): Array<ProductGoodsAuctionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
