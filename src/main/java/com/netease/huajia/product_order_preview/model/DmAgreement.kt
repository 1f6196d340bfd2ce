/*
 * Carries an agreement's URL and display name from the JSON fields "url" and "show_name". It
 * writes them into a Parcel as two strings, and AgreementCreator reads them back in the same
 * order.
 */
package com.netease.huajia.product_order_preview.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DmAgreement(
    @Json(name = "url") val url: String,
    @Json(name = "show_name") val showName: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(showName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DmAgreement> = AgreementCreator()
    }

    class AgreementCreator : Parcelable.Creator<DmAgreement> {
        override fun createFromParcel(parcel: Parcel): DmAgreement {
            // Both reads are asserted non-null, so the parcel must hold two non-null strings in
            // url, showName order, or this throws.
            return DmAgreement(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DmAgreement?> {
            return arrayOfNulls(size)
        }
    }
}
