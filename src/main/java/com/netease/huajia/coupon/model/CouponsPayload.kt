/*
 * Bundles a list of coupons with optional PriceCouponExtras, mapped from the JSON keys coupon_list
 * and extras, and flattens both into a Parcel by hand.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CouponsPayload(
  @Json(name = "coupon_list")
  val coupons: List<Coupon>,
  @Json(name = "extras")
  val extra: PriceCouponExtras?
) : Parcelable {
  override fun describeContents(): Int = 0

  /**
   * The layout is the coupon count, then each coupon in turn, then a 0/1 flag with the extras
   * after a 1, so two coupons and no extras give 2, coupon, coupon, 0.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(coupons.size)
    coupons.forEach {
      it.writeToParcel(dest, flags)
    }
    if (extra == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      extra.writeToParcel(dest, flags)
    }
  }

  class CouponsPayloadCreator : Parcelable.Creator<CouponsPayload> {
    override fun createFromParcel(source: Parcel): CouponsPayload {
      val count = source.readInt()
      // The list is sized from the count read first, and the loop must consume exactly that many
      // coupons before reading the extras flag.
      val coupons = ArrayList<Coupon>(count)
      for (i in 0 until count) {
        coupons += Coupon.CREATOR.createFromParcel(source)
      }
      val extra = if (source.readInt() == 0) {
        null
      } else {
        PriceCouponExtras.CREATOR.createFromParcel(source)
      }
      return CouponsPayload(
          coupons,
          extra
      )
    }

    override fun newArray(size: Int): Array<CouponsPayload?> = arrayOfNulls<CouponsPayload>(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CouponsPayload> = CouponsPayloadCreator()
  }
}
