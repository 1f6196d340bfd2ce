/*
 * Groups six optional values (a bill, a pay method, price details, an extra message, an account
 * and a list of pay methods), each defaulting to null, filled from JSON keys and passed through
 * Android parcels. writeToParcel and createFromParcel must agree field by field. Three fields
 * travel as Parcelables. orderPrice, extra and payMethods each get a leading int flag, 0 for null
 * and 1 for present, before their content.
 */
package com.netease.huajia.negotiation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.NegotiationPayBill

@JsonClass(generateAdapter = true)
open class NegotiationOrderPayloads(
    @Json(name = "pay_order")
    val bill: NegotiationPayBill? = null,
    @Json(name = "pay_method")
    val payMethod: PayMethod? = null,
    @Json(name = "order_price")
    val orderPrice: PriceDetails? = null,
    @Json(name = "extra")
    val extra: Extra? = null,
    @Json(name = "account")
    val payAccount: PayAccountForOrder? = null,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>? = null,
) : Parcelable {
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // This order is the parcel layout, and createFromParcel reads the same sequence, so
        // reordering either side corrupts every later field.
        dest.writeParcelable(bill, flags)
        dest.writeParcelable(payMethod, flags)
        // PriceDetails and Extra are written inline through their own writeToParcel rather than
        // writeParcelable, so no class name is stored and only the flag int marks null.
        orderPrice?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        extra?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeParcelable(payAccount, flags)
        // List layout is flag, count, then each element. For example, two methods give 1, 2, m1,
        // m2, an empty list gives 1, 0, and a null list gives a single 0.
        payMethods?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { e ->
                dest.writeParcelable(e, flags)
            }
        } ?: dest.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NegotiationOrderPayloads> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): NegotiationOrderPayloads {
            // Arguments follow writeToParcel's order, and this class's class loader is passed to
            // readParcelable to resolve the stored Parcelable classes.
            return NegotiationOrderPayloads(
                parcel.readParcelable(NegotiationOrderPayloads::class.java.classLoader),
                parcel.readParcelable(NegotiationOrderPayloads::class.java.classLoader),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    PriceDetails.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Extra.createFromParcel(parcel)
                },
                parcel.readParcelable(NegotiationOrderPayloads::class.java.classLoader),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val n = parcel.readInt()
                    val res = ArrayList<PayMethod?>(n)
                    repeat(n) {
                        res.add(parcel.readParcelable(NegotiationOrderPayloads::class.java.classLoader))
                    }
                    // The list is built as PayMethod? because readParcelable returns a nullable
                    // value, and the cast to List<PayMethod> is not checked at runtime.
                    res as List<PayMethod>
                },
            )
        }

        override fun newArray(size: Int): Array<NegotiationOrderPayloads?> {
            return arrayOfNulls(size)
        }
    }
}
