/*
 * Models a coupon's discount kind as a closed set of three singleton kinds with fixed ids 1, 2 and
 * 3, plus Value for any other id, including null. Each kind implements Parcelable by hand. Each
 * creator must read exactly what its writeToParcel wrote, so that the parcel position stays
 * correct for whatever comes after it.
 */
package com.netease.huajia.coupon.model

import adapters.Identifiable2
import android.os.Parcel
import android.os.Parcelable

sealed class CouponType(override val id: Int?) : Identifiable2<Int?>, Parcelable {

  object FullDiscount : CouponType(1) {
    override fun describeContents(): Int = 0

    /**
     * The singletons write one placeholder int so that their creator has something to consume, and
     * the object itself is restored by reference, not rebuilt.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(1)
    }

    class FullDiscountCreator : Parcelable.Creator<FullDiscount> {
      override fun createFromParcel(source: Parcel): FullDiscount {
        // The value is discarded, but it must still be read to move past it.
        source.readInt()
        return FullDiscount
      }

      override fun newArray(size: Int): Array<FullDiscount?> = arrayOfNulls<FullDiscount>(size)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<FullDiscount> = FullDiscountCreator()
  }

  object Privilege : CouponType(2) {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(1)
    }

    class PrivilegeCreator : Parcelable.Creator<Privilege> {
      override fun createFromParcel(source: Parcel): Privilege {
        source.readInt()
        return Privilege
      }

      override fun newArray(size: Int): Array<Privilege?> = arrayOfNulls<Privilege>(size)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Privilege> = PrivilegeCreator()
  }

  object BigAmountDiscount : CouponType(3) {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(1)
    }

    class BigAmountDiscountCreator : Parcelable.Creator<BigAmountDiscount> {
      override fun createFromParcel(source: Parcel): BigAmountDiscount {
        source.readInt()
        return BigAmountDiscount
      }

      override fun newArray(size: Int): Array<BigAmountDiscount?> = arrayOfNulls<BigAmountDiscount>(size)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<BigAmountDiscount> = BigAmountDiscountCreator()
  }


  class Value(override val id: Int?) : CouponType(id) {
    /**
     * A presence flag comes before the id, so Value(5) writes 1 then 5, and Value(null) writes
     * only 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      if (id == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        dest.writeInt(id)
      }
    }

    override fun describeContents(): Int = 0

    class ValueCreator : Parcelable.Creator<Value> {
      override fun createFromParcel(source: Parcel): Value {
        val id = if (source.readInt() == 0) {
          null
        } else {
          source.readInt()
        }
        return Value(id)
      }

      override fun newArray(size: Int): Array<Value?> = arrayOfNulls<Value>(size)
    }

    /**
     * Equality compares only id, and only against another Value, so Value(1) never equals
     * FullDiscount even though both carry id 1.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Value) return false
      if (id != other.id) return false

      return true
    }

    /**
     * A null id hashes to 0, the same as Value(0), but equals still tells the two apart.
     */
    override fun hashCode(): Int {
      return id ?: 0
    }

    override fun toString(): String {
      return "Value(id=$id)"
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Value> = ValueCreator()
    }
  }
}
