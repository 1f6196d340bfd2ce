/*
 * Describes a bank card that comes from JSON and can be passed between Android components as a
 * Parcelable. writeToParcel and ParcelCreator.createFromParcel must use the same fields in the
 * same order. That order is an int flag for id, then the long id if present, then bank name, icon,
 * type and tail.
 */
package com.netease.huajia.wallet_api.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BankCard(
    @param:Json(name = "id")
    val id: Long?,
    @param:Json(name = "bank_name")
    val bankName: String,
    @param:Json(name = "bank_icon")
    val bankIcon: String,
    @param:Json(name = "card_type_desc")
    val bankType: String?,
    @param:Json(name = "card_no_tail")
    val bankTail: String?
) : Parcelable {
    companion object {
        class ParcelCreator : Parcelable.Creator<BankCard> {
            override fun createFromParcel(parcel: Parcel): BankCard {
                // The leading int is a presence flag: 0 means id was null, and otherwise the next
                // long is the id. The two non-null strings use !!, so a null read for either
                // throws.
                return BankCard(
                    id = if (parcel.readInt() == 0) null else parcel.readLong(),
                    bankName = parcel.readString()!!,
                    bankIcon = parcel.readString()!!,
                    bankType = parcel.readString(),
                    bankTail = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<BankCard?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BankCard> = ParcelCreator()

        fun sample(): BankCard {
            return BankCard(
                id = 0L,
                bankName = "bankName",
                bankIcon = "",
                bankType = null,
                bankTail = "bankTail"
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 0 for a null id, or else 1 followed by the long, which matches the read side in
        // createFromParcel.
        if (id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(bankName)
        parcel.writeString(bankIcon)
        parcel.writeString(bankType)
        parcel.writeString(bankTail)
    }
}
