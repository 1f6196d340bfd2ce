/*
 * Wraps an optional CouponUseInstruction read from the JSON key "coupon" and makes it Parcelable.
 * Because the instruction may be null, the parcel form starts with an int flag: 0 means absent and
 * 1 means the instruction's own fields follow. CouponUseInstruction.CREATOR must read those fields
 * back in the order its writeToParcel wrote them.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class PriceCouponExtras(
    @Json(name = "coupon") val couponUseInstruction: CouponUseInstruction?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            couponUseInstruction?.let {
                writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceCouponExtras> = ExtrasParcelCreator()
    }

    class ExtrasParcelCreator : Parcelable.Creator<PriceCouponExtras> {
        override fun createFromParcel(parcel: Parcel): PriceCouponExtras {
            // Any flag other than 0 is treated as present.
            val instruction = if (parcel.readInt() == 0)
                null else CouponUseInstruction.CREATOR.createFromParcel(parcel)

            return PriceCouponExtras(instruction)
        }

        override fun newArray(size: Int): Array<PriceCouponExtras?> =
            arrayOfNulls(size)
    }
}
