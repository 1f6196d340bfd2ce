/*
 * Holds a title and a description read from the JSON keys title and description, and can be
 * written to an Android Parcel.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CouponUseInstruction(
  @Json(name = "title")
  val title: String?,
  @Json(name = "description")
  val desc: String?
) : Parcelable {
  override fun describeContents(): Int = 0

  /**
   * Title must be written before desc because the creator reads the two strings back in that
   * order, and null strings survive the round trip.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(title)
    dest.writeString(desc)
  }

  class CouponUseInstructionCreator : Parcelable.Creator<CouponUseInstruction> {
    override fun createFromParcel(source: Parcel): CouponUseInstruction {
      val title = source.readString()
      val desc = source.readString()
      return CouponUseInstruction(
          title,
          desc
      )
    }

    override fun newArray(size: Int): Array<CouponUseInstruction?> = arrayOfNulls<CouponUseInstruction>(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CouponUseInstruction> = CouponUseInstructionCreator()
  }
}
