/*
 * Holds the state of one product auction, filled from JSON by a Moshi-generated adapter and passed
 * between Android components as a Parcelable. The secondary constructor must read fields in
 * exactly the order writeToParcel writes them. Each nullable number, boolean, enum or nested
 * product is preceded by an int flag: 0 means null and 1 means a value follows. Nullable strings
 * skip the flag because Parcel string calls carry null themselves. The nested RelatedProduct is
 * written inline through its own writeToParcel and read back through its CREATOR.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import app.status3.ActionState
import app.status3.AuctionStatus
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi requires the non-null fields without defaults (the two times, deposit and price) to be
 * present in the JSON, or parsing fails.
 */
@JsonClass(generateAdapter = true)
data class ProductAuctioningStateInfo(
    @Json(name = "id")
    val id: String? = null,

    @Json(name = "begin_time")
    val beginTimeSeconds: Long,

    @Json(name = "end_time")
    val endTimeSeconds: Long,

    @Json(name = "real_status")
    val actionStatus: AuctionStatus? = null,

    @Json(name = "deposit")
    val depositCents: Long,

    @Json(name = "price")
    val startPriceCents: Long,

    @Json(name = "final_price")
    val finalPriceCents: Long?,

    @Json(name = "bidder_count")
    val bidderCount: Long?,

    @Json(name = "current_highest_price") // 当前最高价
    val currentHighestPriceCents: Long?,

    @Json(name = "need_deposit")
    val needDeposit: Boolean?,

    @Json(name = "win_store_order_id")
    val winStoreOrderId: String?,

    @Json(name = "order_pay_expired_time") // 支付超时时间
    val payExpiredTimeSeconds: Long? = null,

    @Json(name = "bid_status_type") // 竞价状态
    val bidStatus: ActionState? = null,

    @Json(name = "goods") // 商品
    val product: RelatedProduct? = null,

    @Json(name = "goods_version_id") // 商品版本 ID
    val productSnapshotId: String? = null,
) : Parcelable {
    // 距支付超时的剩余毫秒数，未设置超时时间时为 0
    val remainingMillis: Long
        get() = if (payExpiredTimeSeconds == null) {
            // A missing timeout yields 0, the same as a timeout that has just been reached.
            0
        } else {
            // Seconds are converted to milliseconds before subtracting the current time. For
            // example, an expiry at 1000 s with a current time of 999500 ms gives 500. The result
            // goes negative once the timeout has passed.
            payExpiredTimeSeconds * 1000 - System.currentTimeMillis()
        }

    /**
     * Each flag is read before its value, in the same order writeToParcel writes them. Enums are
     * rebuilt from their written name with valueOf, so renaming a constant breaks any parcel
     * already written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        if (parcel.readInt() == 0) null else AuctionStatus.valueOf(parcel.readString()!!),
        parcel.readLong(),
        parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else ActionState.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else RelatedProduct.createFromParcel(parcel),
        parcel.readString(),
    ) {
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(beginTimeSeconds)
        parcel.writeLong(endTimeSeconds)
        // Writing the enum's name instead of its ordinal keeps the value readable even if the
        // constants are reordered.
        if (actionStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(actionStatus.name)
        }
        parcel.writeLong(depositCents)
        parcel.writeLong(startPriceCents)
        if (finalPriceCents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(finalPriceCents)
        }
        if (bidderCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(bidderCount)
        }
        if (currentHighestPriceCents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(currentHighestPriceCents)
        }
        if (needDeposit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Parcel has no nullable Boolean, so the value is stored as an int 1 or 0 after the
            // presence flag.
            parcel.writeInt(if (needDeposit) 1 else 0)
        }
        parcel.writeString(winStoreOrderId)
        if (payExpiredTimeSeconds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(payExpiredTimeSeconds)
        }
        if (bidStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(bidStatus.name)
        }
        if (product == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Only the fields are written, with no class name, which is why the constructor reads
            // them back through RelatedProduct.createFromParcel rather than readParcelable.
            product.writeToParcel(parcel, flags)
        }
        parcel.writeString(productSnapshotId)
    }

    override fun describeContents(): Int = 0

    @JsonClass(generateAdapter = true)
    data class RelatedProduct(
        @Json(name = "id")
        val id: String,

        @Json(name = "name")
        val name: String,

        @Json(name = "cover_image") // 封面
        val cover: Media,

        @Json(name = "user")
        val user: BasicUser,
    ) : Parcelable {
        /**
         * The cover and user are read with this class's loader, and the non-null assertion throws
         * if either was written as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable(RelatedProduct::class.java.classLoader)!!,
            parcel.readParcelable(RelatedProduct::class.java.classLoader)!!,
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            // writeParcelable also records the class name, which readParcelable needs in order to
            // pick the right creator.
            parcel.writeParcelable(cover, flags)
            parcel.writeParcelable(user, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RelatedProduct> {
            override fun createFromParcel(parcel: Parcel): RelatedProduct {
                return RelatedProduct(parcel)
            }

            override fun newArray(size: Int): Array<RelatedProduct?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Android looks up this CREATOR field to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProductAuctioningStateInfo> {
        override fun createFromParcel(parcel: Parcel): ProductAuctioningStateInfo {
            return ProductAuctioningStateInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProductAuctioningStateInfo?> {
            return arrayOfNulls(size)
        }
    }

}
