/*
 * Models a coupon decoded by Moshi from JSON and passed between Android components through
 * hand-written Parcelable code. writeToParcel and CouponCreator.createFromParcel must keep the
 * same field order. Each nullable number, boolean, Style and the intro list is preceded by an int
 * flag, 0 for null and 1 for present, while strings are written directly. Style writes its four
 * strings with no flag of its own, so when nested it relies on the flag Coupon writes. The intro
 * list is written as a count followed by each element.
 */
package com.netease.huajia.coupon.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 优惠券实体类
 */
@JsonClass(generateAdapter = true)
data class Coupon(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "money") val couponPriceCents: Long?,
    @Json(name = "discount_type") val type: CouponType?,
    @Json(name = "available") val _available: Boolean?,
    @Json(name = "icon") val iconUrl: String?,
    @Json(name = "remark") val remark: String?,
    @Json(name = "pay_rate") val payRatePercents: String?,
    @Json(name = "style") val style: Style?,
    @Json(name = "fee_tag") val bigAmountServiceFeeDesc: String?,
    @Json(name = "fee_tag_desc") val bigAmountServiceFeeTip: String?,
    // 预计曝光次数
    @Json(name = "expect_expose") val expectedExposeCount: Long?,
    // 使用介绍
    @Json(name = "description_rows") val heatingIntros: List<HeatingCouponIntro>?,
    // 确认使用时的提示文字
    @Json(name = "confirm_text") val useConfirmTip: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = CouponCreator()
    }

    /**
     * A missing value counts as unavailable.
     */
    fun isAvailable(): Boolean {
        return _available == true
    }

    @JsonClass(generateAdapter = true)
    data class Style(
        @Json(name = "bg_icon_url") val backgroundUrl: String?,
        @Json(name = "dark_bg_icon_url") val darkBackgroundUrl: String?,
        @Json(name = "tint_color") val selectorIconTintColorHex: String?,
        @Json(name = "border_color") val borderColorHex: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Style> = StyleCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * The order must match the four readString calls in StyleCreator.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(backgroundUrl)
            dest.writeString(darkBackgroundUrl)
            dest.writeString(selectorIconTintColorHex)
            dest.writeString(borderColorHex)
        }

        class StyleCreator : Parcelable.Creator<Style> {
            override fun createFromParcel(parcel: Parcel): Style =
                Style(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Style?> = arrayOfNulls(size)
        }
    }

    class CouponCreator : Parcelable.Creator<Coupon> {
        /**
         * Arguments read in writeToParcel's order. The !! on id and name only fails if the parcel
         * layout is out of step, since both are written non-null.
         */
        override fun createFromParcel(parcel: Parcel): Coupon =
            Coupon(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readParcelable(Coupon::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Style.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else {
                    // The count follows the presence flag, and the list is presized to it.
                    val count = parcel.readInt()
                    ArrayList<HeatingCouponIntro>(count).apply {
                        // Elements are read inline with no per-element flag, matching the forEach
                        // in writeToParcel.
                        for (i in 0 until count) add(HeatingCouponIntro.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()
            )

        override fun newArray(size: Int): Array<Coupon?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        // Flag first, then the value, so null costs one int and a price costs an int plus a long.
        if (couponPriceCents == null) dest.writeInt(0x00) else {
            dest.writeInt(0x01)
            dest.writeLong(couponPriceCents)
        }
        // writeParcelable records the class as well, which readParcelable resolves using Coupon's
        // class loader.
        dest.writeParcelable(type, flags)
        // Two ints when present: true is written as 1,1, false as 1,0, and null as a single 0.
        if (_available == null) dest.writeInt(0x00) else {
            dest.writeInt(0x01)
            dest.writeInt(if (_available) 0x01 else 0x00)
        }
        dest.writeString(iconUrl)
        dest.writeString(remark)
        dest.writeString(payRatePercents)
        if (style == null) dest.writeInt(0x00) else {
            dest.writeInt(0x01)
            // Written inline without a class name, so the reader must call Style.CREATOR directly
            // after seeing flag 1.
            style.writeToParcel(dest, flags)
        }
        dest.writeString(bigAmountServiceFeeDesc)
        dest.writeString(bigAmountServiceFeeTip)
        if (expectedExposeCount == null) dest.writeInt(0x00) else {
            dest.writeInt(0x01)
            dest.writeLong(expectedExposeCount)
        }
        if (heatingIntros == null) dest.writeInt(0x00) else {
            dest.writeInt(0x01)
            dest.writeInt(heatingIntros.size)
            // Each intro writes its own fields, with no separator between elements.
            heatingIntros.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(useConfirmTip)
    }
}
