/*
 * Converts PayAccountsPayload to and from JSON by streaming over the object's names, handing each
 * value to a child adapter built from the Moshi instance at construction. fromJson gathers both
 * fields into locals, skips unknown names and builds the payload after the closing brace, so key
 * order in the JSON does not matter. toJson always writes both names, in a fixed order.
 */
package com.netease.huajia.wallet_api.network.response

import com.netease.huajia.wallet_api.model.BankCard
import com.netease.huajia.wallet_api.model.CompanyPaymentAccount
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PayAccountsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PayAccountsPayload>() {
    /**
     * Positions here are the indexes selectName returns: 0 for "bankcards", 1 for
     * "tob_pay_company", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bankcards",
        "tob_pay_company")

    private val listOfBankCardAdapter: JsonAdapter<List<BankCard>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BankCard::class.java),
        emptySet(), "bankCards")

    private val nullableCompanyPaymentAccountAdapter:
            JsonAdapter<CompanyPaymentAccount?> =
        moshi.adapter(CompanyPaymentAccount::class.java, emptySet(),
            "companyPaymentAccount")

    override fun fromJson(reader: JsonReader): PayAccountsPayload {
        var bankCards: List<BankCard>? = null
        var companyPaymentAccount: CompanyPaymentAccount? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for bankcards fails at once, while a missing key is only
                // caught after the loop.
                0 -> bankCards = listOfBankCardAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bankCards", "bankcards", reader)
                // A null or absent value stays null, so the payload carries no company account.
                1 -> companyPaymentAccount =
                    nullableCompanyPaymentAccountAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PayAccountsPayload(
            bankCards = bankCards ?: throw Util.missingProperty("bankCards", "bankcards",
                reader),
            companyPaymentAccount = companyPaymentAccount
        )
    }

    /**
     * Rejects a null payload instead of writing JSON null; a nullSafe wrapper handles that case.
     */
    override fun toJson(writer: JsonWriter, value_: PayAccountsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("bankcards")
        listOfBankCardAdapter.toJson(writer, value_.bankCards)
        writer.name("tob_pay_company")
        nullableCompanyPaymentAccountAdapter.toJson(writer, value_.companyPaymentAccount)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PayAccountsPayload").append(')')
    }
}
