/*
 * Holds the payment part of a negotiation (bill, its pay method, account, offered pay methods,
 * price status and extra display text), read from JSON through Moshi and passed between Android
 * components as a Parcelable. Each nested class writes its own fields to a Parcel, and its CREATOR
 * reads them back in the same order. The outer writeToParcel calls the nested writeToParcel
 * directly, and its CREATOR calls the nested createFromParcel, so all three write/read pairs must
 * stay in step. The nullable list and the nested objects are each preceded by an int flag: 0 for
 * null, 1 for present.
 */
package com.netease.huajia.negotiation_base.model

import negotiation.NegotiationStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.NegotiationPayBill
import java.util.ArrayList

/**
 * Every property defaults to null, so a JSON object missing any key still builds an instance.
 */
@JsonClass(generateAdapter = true)
data class NegotiationPayloads(
    @Json(name = "pay_order")
    val bill: NegotiationPayBill? = null,
    @Json(name = "pay_method")
    val payMethodForBill: PayMethod? = null,
    @Json(name = "account")
    val payAccount: PayAccountForOrder? = null,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>? = null,
    @Json(name = "order_price")
    val negotiationDetail: PriceDetails? = null,
    @Json(name = "extra")
    val extra: Extra? = null
) : Parcelable {

    /**
     * True only when both the bill and its pay method are present; payAccount and payMethods play
     * no part in the result.
     */
    val isPayable: Boolean
        get() = bill != null && payMethodForBill != null

    /**
     * Carries only the negotiation status, taken from the "order_price" JSON object.
     */
    @JsonClass(generateAdapter = true)
    data class PriceDetails(
        @Json(name = "status")
        val status: NegotiationStatus?,
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A null status is written as a single 0; otherwise 1 is written, followed by the enum
         * constant's name. Renaming a NegotiationStatus constant therefore stops parcels written
         * under the old name from being read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (status == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(status.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<PriceDetails> {
            override fun createFromParcel(parcel: Parcel): PriceDetails {
                // Reads the flag before the name; valueOf throws IllegalArgumentException if the
                // stored name matches no constant.
                return PriceDetails(status = if (parcel.readInt() == 0) null else NegotiationStatus.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<PriceDetails?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Four optional display strings from the "extra" object; the coupon name and both fee texts
     * come from keys that differ from their property names.
     */
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "msg")
        val msg: String?,
        @Json(name = "privilege_name")
        val privilegeCouponName: String?,
        @Json(name = "fee_tag")
        val bigAmountServiceFeeDesc: String?,
        @Json(name = "fee_tag_desc")
        val bigAmountServiceFeeTip: String?,
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * No null flags are needed here because writeString accepts null, but createFromParcel
         * reads the strings back by position, so this order is fixed.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(msg)
            dest.writeString(privilegeCouponName)
            dest.writeString(bigAmountServiceFeeDesc)
            dest.writeString(bigAmountServiceFeeTip)
        }

        companion object CREATOR : Parcelable.Creator<Extra> {
            override fun createFromParcel(parcel: Parcel): Extra {
                // Arguments follow constructor order (msg, privilegeCouponName,
                // bigAmountServiceFeeDesc, bigAmountServiceFeeTip), matching the write order
                // above.
                return Extra(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Extra?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written in the order bill, pay method, account, list, price details, extra; createFromParcel
     * reads in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(bill, flags)
        dest.writeParcelable(payMethodForBill, flags)
        dest.writeParcelable(payAccount, flags)
        // The flag keeps a null list apart from an empty one. Null writes 0; an empty list writes
        // 1 then size 0; a two-element list writes 1, 2, then two parcelables.
        if (payMethods == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(payMethods.size)
            payMethods.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        if (negotiationDetail == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested writeToParcel is called inline rather than through writeParcelable, so no
            // class name is written and the reader must call PriceDetails.createFromParcel itself.
            negotiationDetail.writeToParcel(dest, flags)
        }
        if (extra == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            extra.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NegotiationPayloads> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): NegotiationPayloads {
            val bill = parcel.readParcelable<NegotiationPayBill>(NegotiationPayloads::class.java.classLoader)
            val payMethod = parcel.readParcelable<PayMethod>(NegotiationPayloads::class.java.classLoader)
            val payAccount = parcel.readParcelable<PayAccountForOrder>(NegotiationPayloads::class.java.classLoader)
            // Built as ArrayList<PayMethod?> because readParcelable may return null; the unchecked
            // cast below turns it into List<PayMethod>? without checking the elements.
            val payMethods = if (parcel.readInt() == 0) null else ArrayList<PayMethod?>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readParcelable<PayMethod>(NegotiationPayloads::class.java.classLoader))
                }
            }
            // Each flag is read just before its nested object, mirroring the write side.
            val detail = if (parcel.readInt() == 0) null else PriceDetails.createFromParcel(parcel)
            val extra = if (parcel.readInt() == 0) null else Extra.createFromParcel(parcel)
            return NegotiationPayloads(
                bill = bill,
                payMethodForBill = payMethod,
                payAccount = payAccount,
                payMethods = payMethods as List<PayMethod>?,
                negotiationDetail = detail,
                extra = extra
            )
        }

        override fun newArray(size: Int): Array<NegotiationPayloads?> {
            return arrayOfNulls(size)
        }
    }
}
