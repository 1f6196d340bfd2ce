/*
 * Holds the bank details of an overseas payout account, read from and written to JSON under
 * snake_case keys, and passed between Android components as a Parcelable. Parceling writes the six
 * strings and then the currency in a fixed order, and AccountInfoCreator reads them back in that
 * same order. isComplete checks the strings for content without changing anything.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class OverseaAccountInfo(
    @Json(name = "beneficiary_name") val beneficiaryName: String,
    @Json(name = "beneficiary_address") val beneficiaryAddress: String,
    @Json(name = "bank_card_no") val bankCardNum: String,
    @Json(name = "bank_name") val bankName: String,
    @Json(name = "bank_address") val bankAddress: String,
    @Json(name = "SWIFT_code") val SWIFTCode: String,
    @Json(name = "currency") val currency: Currency
) : Parcelable {

    /**
     * True only when all six strings and currency.value contain a non-whitespace character, so a
     * field of " " counts as missing just like "".
     */
    fun isComplete(): Boolean {
        return beneficiaryName.isNotBlank() &&
                beneficiaryAddress.isNotBlank() &&
                bankCardNum.isNotBlank() &&
                bankName.isNotBlank() &&
                bankAddress.isNotBlank() &&
                SWIFTCode.isNotBlank() &&
                currency.value.isNotBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in AccountInfoCreator exactly, because a
     * Parcel has no field names. Currency writes itself last.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(beneficiaryName)
        dest.writeString(beneficiaryAddress)
        dest.writeString(bankCardNum)
        dest.writeString(bankName)
        dest.writeString(bankAddress)
        dest.writeString(SWIFTCode)
        currency.writeToParcel(dest, flags)
    }

    class AccountInfoCreator : Parcelable.Creator<OverseaAccountInfo> {
        /**
         * Reads the six strings in the order writeToParcel wrote them. Each !! throws if a slot
         * reads back as null.
         */
        override fun createFromParcel(source: Parcel): OverseaAccountInfo {
            return OverseaAccountInfo(
                source.readString()!! ,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                Currency.CREATOR.createFromParcel(source),
            )
        }

        override fun newArray(size: Int): Array<OverseaAccountInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OverseaAccountInfo> = AccountInfoCreator()
    }
}
