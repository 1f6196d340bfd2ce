/*
 * Bank card parsed from JSON by Moshi and passed between Android components as a Parcelable. As a
 * BankName, it reports the card number tail as regionName and the card type description as
 * branchName. Parceling is written by hand, so writeToParcel and CREATOR must handle the fields in
 * the same order.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.pay3.BankName

@JsonClass(generateAdapter = true)
data class BankCard(
    @Json(name = "id")
    val id: Long?,
    @Json(name = "bank_name")
    override val bankName: String,
    @Json(name = "bank_icon")
    val bankIcon: String,
    @Json(name = "card_type_desc")
    val bankType: String?,
    @Json(name = "card_no_tail")
    val cardNoTail: String?,
) : Parcelable, BankName {
    override val regionName: String?
        get() = cardNoTail

    override val branchName: String?
        get() = bankType

    companion object {
        fun sample(): BankCard {
            return BankCard(
                id = 0L,
                bankName = "bankName",
                bankIcon = "",
                bankType = null,
                cardNoTail = "bankTail",
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BankCard> = object : Parcelable.Creator<BankCard> {
            // Reads fields in the order writeToParcel writes them. Every card written by
            // writeToParcel has non-null bankName and bankIcon, so the !! checks hold for those
            // parcels.
            override fun createFromParcel(source: Parcel): BankCard = BankCard(
                id = if (source.readInt() == 0) null else source.readLong(),
                bankName = source.readString()!!,
                bankIcon = source.readString()!!,
                bankType = source.readString(),
                cardNoTail = source.readString(),
            )

            override fun newArray(size: Int): Array<BankCard?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // A 0/1 flag comes before the id so that null can be told apart from any real value,
        // including 0. createFromParcel checks this flag before reading the long.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        dest.writeString(bankName)
        dest.writeString(bankIcon)
        dest.writeString(bankType)
        dest.writeString(cardNoTail)
    }
}
