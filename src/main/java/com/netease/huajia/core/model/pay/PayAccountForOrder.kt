/*
 * Holds the payment sources offered when paying for an order: wallet balance, e-pay balance, saved
 * bank cards and whether a card may be added. Moshi parses it from JSON and it is passed around as
 * a Parcelable. Each bank card also acts as a BankName by reporting its card-number tail and card
 * type description as region and branch names.
 */
package com.netease.huajia.core.model.pay

import android.os.Parcelable

import app.pay3.BankName

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PayAccountForOrder(
    @Json(name = "employer_money") val balanceCents: Long? = null,
    @Json(name = "epay_money") val ePayBalanceCents: Long,
    @Json(name = "bankcards") val bankcards: List<BankCard>? = null,
    @Json(name = "can_bind_bankcard") val canAddBankCard: Boolean?
) : Parcelable {

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class BankCard(
        @Json(name = "bank_name") override val bankName: String = "",
        @Json(name = "quick_pay_id") val payId: String = "",
        @Json(name = "card_no_tail") val cardNoTail: String?,
        @Json(name = "card_type_desc") val bankType: String?,
        @Json(name = "card_token") val antomCardToken: String?,
        @Json(name = "card_brand") val antomCardBrand: String?,
        @Json(name = "card_no") val antomCardNo: String?,
        @Json(name = "recently_used") val antomRecentlyUsed: Boolean?
    ) : Parcelable, BankName {
        override val regionName: String?
            get() = cardNoTail

        override val branchName: String?
            get() = bankType
    }

    companion object PayAccountFactory {
        /**
         * Builds an account with both balances defaulting to 9999999 cents, no card list and card
         * binding allowed, without any JSON.
         */
        fun create(balanceCents: Long = 9999999, ePayBalanceCents: Long = 9999999): PayAccountForOrder {
            return PayAccountForOrder(balanceCents, ePayBalanceCents, null, true )
        }
    }
}
