/*
 * Holds an optional list of bank cards taken from the "bankcards" JSON field and lets it travel
 * through an Android Parcel. writeToParcel and AccountForOrderCreator share one layout: a presence
 * flag, then a count, then each card as a Parcelable, read back in the same order.
 */
package com.netease.huajia.product_order_preview.model

import android.os.Parcel
import android.os.Parcelable

import com.netease.huajia.pay_api.model.AntomCard

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DmAccountForOrder(
    @Json(name = "bankcards") val bankcards: List<AntomCard>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag stands for a null list, so reading gives null; an empty list writes 1 and then
        // size 0, and reads back as an empty list.
        if (bankcards == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bankcards.size)
            for (c in bankcards) {
                dest.writeParcelable(c, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DmAccountForOrder> = AccountForOrderCreator()
    }

    class AccountForOrderCreator : Parcelable.Creator<DmAccountForOrder> {
        override fun createFromParcel(parcel: Parcel): DmAccountForOrder {
            return DmAccountForOrder(
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // The count read just before sets the list length, and each card is asserted
                    // non-null, so a null entry in the parcel throws here.
                    parcel.readParcelable(DmAccountForOrder::class.java.classLoader)!!
                }
            )
        }

        override fun newArray(size: Int): Array<DmAccountForOrder?> {
            return arrayOfNulls(size)
        }
    }
}
