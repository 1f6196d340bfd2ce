/*
 * Holds payment-account figures read from the JSON fields named in its annotations, and passes
 * them between Android components as a Parcel. writeToParcel and ParcelCreator.createFromParcel
 * must handle the same fields in the same order: the boolean as an int, then a presence marker for
 * the nullable balance, then that balance if present, then the second balance. create builds an
 * instance and fills in a default for any argument left out.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class PayAccountForOrder(
    @Json(name = "is_paypwd_setted")
    val isPayPasswordSet: Boolean,
    @Json(name = "employer_money")
    val balanceCents: Long?,
    @Json(name = "wyb_artist_money")
    val ePayBalanceCents: Long,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val flag = if (isPayPasswordSet) 1 else 0
        out.writeInt(flag)
        // A null balance writes only the marker 0 and no long, so the reader must check the marker
        // before deciding whether to read a long.
        if (balanceCents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(balanceCents)
        }
        out.writeLong(ePayBalanceCents)
    }

    companion object {
        fun create(
            isPayPasswordSet: Boolean = true,
            balanceCents: Long = 9999999,
            ePayBalanceCents: Long = 9999999,
        ): PayAccountForOrder {
            return PayAccountForOrder(
                isPayPasswordSet = isPayPasswordSet,
                balanceCents = balanceCents,
                ePayBalanceCents = ePayBalanceCents
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PayAccountForOrder> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<PayAccountForOrder> {
        override fun createFromParcel(parcel: Parcel): PayAccountForOrder {
            return PayAccountForOrder(
                isPayPasswordSet = parcel.readInt() != 0,
                balanceCents = if (parcel.readInt() == 0) null else parcel.readLong(),
                ePayBalanceCents = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PayAccountForOrder?> {
            return arrayOfNulls(size)
        }

    }
}
