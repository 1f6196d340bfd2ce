/*
 * Holds the result of creating an order: a nullable bill plus three other nullable payload
 * elements, each mapped to its own JSON key. Moshi decodes it through a generated adapter, and it
 * can also travel through an Android Parcel. writeToParcel and createFromParcel must agree on
 * layout. Each field is written as a 0/1 presence int followed, when 1, by the element's own
 * parcel data, in the order bill, wxPay, aliPayElement, frontPay.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CreateOrderResponse(
    @Json(name = "pay_order") val bill: BillForOrder?,
    @Json(name = "wx_pay_resp") val wxPay: WxPayElement?,
    @Json(name = "alipay_pay_resp") val aliPayElement: AlipayElement?,
    @Json(name = "front_pay_resp") val frontPay: EPayH5Element?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding, removing or reordering a field here needs the same change in createFromParcel;
     * otherwise every later field is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (bill == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bill.writeToParcel(parcel, flags)
        }

        if (wxPay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wxPay.writeToParcel(parcel, flags)
        }

        if (aliPayElement == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            aliPayElement.writeToParcel(parcel, flags)
        }

        if (frontPay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            frontPay.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CreateOrderResponse> {
        /**
         * Each argument reads one presence int. A 0 means null, and any other value makes that
         * element's CREATOR read the data that follows. Kotlin evaluates the arguments left to
         * right, which matches the write order.
         */
        override fun createFromParcel(parcel: Parcel): CreateOrderResponse {
            return CreateOrderResponse(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    BillForOrder.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    WxPayElement.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    AlipayElement.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    EPayH5Element.CREATOR.createFromParcel(parcel)
                }
            )
        }

        /**
         * Used by Parcel when it unmarshals arrays of this type; the slots start as null.
         */
        override fun newArray(size: Int): Array<CreateOrderResponse?> {
            return arrayOfNulls(size)
        }
    }
}
