/*
 * Holds one nullable order id, read from the JSON key "id" and passed between Android components
 * as a Parcelable. writeToParcel writes only that string, and CREATOR reads it back.
 */
package com.netease.huajia.product_order_detail.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayOrderInfo(
    @Json(name = "id")
    val id: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<PayOrderInfo> {
        override fun createFromParcel(parcel: Parcel): PayOrderInfo {
            // The read must mirror writeToParcel field for field. If a field is added, it must be
            // written and read at the same position.
            return PayOrderInfo(parcel.readString())
        }

        override fun newArray(size: Int): Array<PayOrderInfo?> {
            return arrayOfNulls(size)
        }
    }

}
