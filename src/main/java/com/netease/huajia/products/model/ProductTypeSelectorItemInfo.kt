/*
 * Holds one product type option described by the server, parsed from JSON by Moshi-generated
 * adapters and passed between Android components through a hand-written Parcel format. Each
 * nullable number or nested config is written as an int flag (0 for absent, 1 for present)
 * followed by its value, while strings go through writeString and readString, which keep null
 * without a flag. writeToParcel and CREATOR.createFromParcel must visit the constructor fields in
 * the same order, so adding, removing or reordering a field means changing both together. The
 * three nested config types use the same flag-then-length pattern, and companion helpers turn
 * their raw range lists into Kotlin ranges with fixed defaults.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only type and title are non-null without defaults, so a Moshi adapter rejects JSON that lacks
 * either one, while every other key may be missing or null.
 */
@JsonClass(generateAdapter = true)
data class ProductTypeSelectorItemInfo(
    @Json(name = "value") val type: ProductType,
    @Json(name = "title") val title: String,
    @Json(name = "note_list") val descriptions: List<String>?,
    @Json(name = "price") val priceConfig: PriceConfig?,
    @Json(name = "stock_limit") val stockLimit: Int?,
    @Json(name = "roll_activity_time") val rollTimeConfig: RollTimeConfig?,
    @Json(name = "over_publish_limit_tip") val overPublishLimitTip: String?,
    @Json(name = "auction_default_price") val auctionStartingPriceCentsDefault: Long?,
    @Json(name = "auction_price_tip") val auctionStartingPriceTip: String?,
    @Json(name = "reserve_price") val auctionReservePriceConfig: PriceConfig?,
    @Json(name = "reserve_price_tip") val auctionReservePriceTip: String?,
    @Json(name = "interception_price") val auctionBuyoutPriceConfig: PriceConfig?,
    @Json(name = "interception_price_tip") val auctionBuyoutPriceTip: String?,
    @Json(name = "no_interception_price_tip") val noAuctionBuyoutPriceTip: String?,
    @Json(name = "auction_default_deposit") val noAuctionBuyoutPriceDeposit: Long?,
    @Json(name = "deposit_tip") val auctionDepositTip: String?,
    @Json(name = "deposit_rate") val auctionDepositPercentValue: String?,
    @Json(name = "min_deposit") val auctionDepositCentsLimitMin: Long?,
    @Json(name = "service_fee_tip") val auctionServiceFeeTip: String?, //服务费文案说明
    @Json(name = "auction_duration_hour") val auctionDurationHoursConfig: AuctionDurationHoursConfig?,
    @Json(name = "max_delivery_delay") val auctionDeliveryHoursLimitMax: Int?,
    @Json(name = "default_age_limit") val auctionAgeLimitDefault: Int?,
    /** Why a goods of this type can't be listed as a copy (the key is named here: no first-commit file names it). */
    @Json(name = "copy_disabled_tip") val copyDisabledTip: String? = null,
): Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductTypeSelectorItemInfo> {
            // Kotlin evaluates these arguments left to right, so each readInt flag is consumed
            // just before its value, in the order writeToParcel wrote them. The !! on type and
            // title rely on writeToParcel always writing those two non-null properties.
            override fun createFromParcel(parcel: Parcel) = ProductTypeSelectorItemInfo(
                parcel.readParcelable<ProductType>(ProductTypeSelectorItemInfo::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else PriceConfig.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else RollTimeConfig.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PriceConfig.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PriceConfig.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else AuctionDurationHoursConfig.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
            )

            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            override fun newArray(size: Int) = arrayOfNulls<ProductTypeSelectorItemInfo>(size)
        }

        // Builds an item with only type, title and descriptions set
        fun create(
            type: ProductType = ProductType.General,
            title: String = "普通定制橱窗",
            descriptions: List<String> = listOf(
                "描述描述描述描述描述111111",
                "超长描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述描述"
            )
        ): ProductTypeSelectorItemInfo {
            // Passes 19 explicit nulls for the remaining nullable fields and leaves
            // copyDisabledTip at its default null, so a new constructor parameter without a
            // default needs another argument here. With all defaults the result is the General
            // type with the built-in title and two built-in descriptions, the second much longer
            // than the first.
            return ProductTypeSelectorItemInfo(
                type,
                title,
                descriptions,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
            )
        }

        // Falls back to the default range when fewer than two bounds are configured
        fun getAuctionBuyoutPriceCentsLimit(info: ProductTypeSelectorItemInfo?): LongRange =
            info?.auctionBuyoutPriceConfig?.rangePriceCents?.takeIf { it.size >= 2 }
                ?.let { it[0] to it[1] }?.let { LongRange(it.first, it.second) } ?: LongRange(
                50_00L,
                99_9990_0L
            )

        // Falls back to the default range when fewer than two bounds are configured
        fun getAuctionReservePriceCentsLimit(info: ProductTypeSelectorItemInfo?): LongRange =
            info?.auctionReservePriceConfig?.rangePriceCents?.takeIf { it.size >= 2 }
                ?.let { it[0] to it[1] }?.let { LongRange(it.first, it.second) } ?: LongRange(
                1_00L,
                99_9990_0L
            )
    }

    // rangePriceCents feeds the companion limit helpers, which use only the first two entries.
    // [100, 5000] gives 100..5000. A null or one-entry list falls back to 5000..9999900 for the
    // buyout price and 100..9999900 for the reserve price. If the first entry exceeds the second,
    // the LongRange is empty.
    @JsonClass(generateAdapter = true)
    data class PriceConfig(
        @Json(name = "range") val rangePriceCents: List<Long>?,
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PriceConfig> {
                // Reads the flag, then the count, then that many longs. List(n) runs the lambda in
                // index order, so the values come back in the order they were written.
                override fun createFromParcel(parcel: Parcel) = PriceConfig(
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readLong() }
                )

                override fun newArray(size: Int) = arrayOfNulls<PriceConfig>(size)
            }
        }

        /**
         * Returns 0 because the parcelled contents hold no file descriptors.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A null list is written as the single int 0, with no count, which matches the short
            // read in createFromParcel.
            if (rangePriceCents == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // The count goes before the elements so the reader knows how many longs to pull.
                // [100, 5000] is written as 1, 2, 100, 5000.
                dest.writeInt(rangePriceCents.size)
                rangePriceCents.forEach {
                    dest.writeLong(it)
                }
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class RollTimeConfig(
        @Json(name = "note") val note: String?,
        @Json(name = "range") val rangeSecs: List<Long>?,
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RollTimeConfig> {
                // The note is read before the list flag, matching writeToParcel, where the note
                // string is written first.
                override fun createFromParcel(parcel: Parcel) = RollTimeConfig(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readLong() }
                )

                override fun newArray(size: Int) = arrayOfNulls<RollTimeConfig>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeString keeps a null note, so unlike the list it needs no presence flag.
            dest.writeString(note)
            if (rangeSecs == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(rangeSecs.size)
                rangeSecs.forEach {
                    dest.writeLong(it)
                }
            }
        }
    }

    // Same layout as PriceConfig, but the elements are ints written with writeInt and read with
    // readInt, so both sides must keep using the int width.
    @JsonClass(generateAdapter = true)
    data class AuctionDurationHoursConfig(
        @Json(name = "range") val rangeHoursLimitRaw: List<Int>?
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AuctionDurationHoursConfig> {
                override fun createFromParcel(parcel: Parcel) = AuctionDurationHoursConfig(
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readInt() }
                )

                override fun newArray(size: Int) = arrayOfNulls<AuctionDurationHoursConfig>(size)
            }

            // Falls back to 1..48 hours when fewer than two bounds are configured
            fun toHoursRange(rangeHoursLimit: AuctionDurationHoursConfig?): IntRange {
                // Takes only the first two entries. [2, 72] gives 2..72, and null, [] or [24]
                // gives 1..48. IntRange includes both ends.
                return rangeHoursLimit?.rangeHoursLimitRaw?.takeIf { it.size >= 2 }?.let {
                    it[0] to it[1]
                }?.let { IntRange(it.first, it.second) } ?: IntRange(1, 2 * 24)
            }
        }

        override fun describeContents() = 0

        /**
         * The flag, count and elements are written inline, because the outer writeToParcel calls
         * this method directly rather than going through writeParcelable.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (rangeHoursLimitRaw == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(rangeHoursLimitRaw.size)
                rangeHoursLimitRaw.forEach {
                    dest.writeInt(it)
                }
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable records the class before the contents, so readParcelable can find
        // ProductType's creator through the class loader it is given.
        dest.writeParcelable(type, flags)
        dest.writeString(title)
        // writeStringList writes a length of -1 for a null list, and createStringArrayList turns
        // that back into null, so null and empty descriptions stay distinct.
        dest.writeStringList(descriptions)
        // Nested configs are written without their own Parcelable header, which is why
        // createFromParcel calls PriceConfig.CREATOR.createFromParcel directly after reading the
        // flag.
        if (priceConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            priceConfig.writeToParcel(dest, flags)
        }
        // When stockLimit is null only the int 0 is written. When it is 7, the ints 1 and 7 are
        // written.
        if (stockLimit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(stockLimit)
        }
        if (rollTimeConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rollTimeConfig.writeToParcel(dest, flags)
        }
        // Strings are written bare, so the reader uses a plain readString at the same position
        // with no flag check.
        dest.writeString(overPublishLimitTip)
        if (auctionStartingPriceCentsDefault == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(auctionStartingPriceCentsDefault)
        }
        dest.writeString(auctionStartingPriceTip)
        if (auctionReservePriceConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            auctionReservePriceConfig.writeToParcel(dest, flags)
        }
        dest.writeString(auctionReservePriceTip)
        if (auctionBuyoutPriceConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            auctionBuyoutPriceConfig.writeToParcel(dest, flags)
        }
        dest.writeString(auctionBuyoutPriceTip)
        dest.writeString(noAuctionBuyoutPriceTip)
        // This value comes from the JSON key auction_default_deposit and is read back as the
        // fifteenth constructor argument, as a flagged Long.
        if ((noAuctionBuyoutPriceDeposit == null)) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(noAuctionBuyoutPriceDeposit)
        }
        dest.writeString(auctionDepositTip)
        // The deposit rate stays a String from JSON and is parcelled as-is, with no numeric
        // parsing.
        dest.writeString(auctionDepositPercentValue)
        if ((auctionDepositCentsLimitMin == null)) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(auctionDepositCentsLimitMin)
        }

        dest.writeString(auctionServiceFeeTip)

        // Only the raw list travels through the Parcel. toHoursRange rebuilds the IntRange from
        // it, and the 1..48 default applies on both sides.
        if (auctionDurationHoursConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            auctionDurationHoursConfig.writeToParcel(dest, flags)
        }

        if ((auctionDeliveryHoursLimitMax == null)) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(auctionDeliveryHoursLimitMax)
        }

        if ((auctionAgeLimitDefault == null)) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(auctionAgeLimitDefault)
        }
        // copyDisabledTip is the last value written and the last one read, so its position must
        // stay the same in both methods.
        dest.writeString(copyDisabledTip)
    }
}
