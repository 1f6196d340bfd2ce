/*
 * Converts WithDrawInfoPayload to and from JSON with Moshi's streaming reader and writer. fromJson
 * matches each key by index against a fixed Options table, stores each value in a nullable local,
 * checks the required ones, and then builds the payload. toJson writes every property back under
 * the same keys. The delegate adapters are fetched once from the Moshi instance at construction
 * and shared by both directions, so the key order in options and the branch numbers in fromJson
 * must stay in step.
 */
package com.netease.huajia.wallet.network.response

import com.netease.huajia.wallet.model.BankCard
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WithDrawInfoPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WithDrawInfoPayload>() {
    /**
     * The order of this list sets the index that selectName returns, so employer_money is 0 and
     * epay_migrate_tips is 13. Inserting a key shifts every later branch in fromJson, so both
     * places must be edited together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("employer_money",
        "2c_withdraw_fee", "2c_ali_withdraw_money", "ali_withdraw_tips", "2c_bank_withdraw_money",
        "bank_withdraw_tips", "2b_withdraw_money", "show_2b_withdraw_money_flag",
        "is_employer_authed", "bankcards", "can_bind_bankcard", "show_2b_withdraw_wallet_flag",
        "is_epay_migrated", "epay_migrate_tips")

    /**
     * One delegate serves all five Long amounts in both directions, and the last argument only
     * names the first property that uses it.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "employerMoneyCents")

    /**
     * Non-null String delegate shared by the two required tip fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "toCAlipayWithdrawTips")

    /**
     * The primitive boolean type is used for the three required flags, unlike the boxed type used
     * by the nullable delegate below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "showToBWithdrawMoneyFlag")

    /**
     * Built as a parameterized List<BankCard> type so that each element is read with whatever
     * adapter Moshi holds for BankCard.
     */
    private val bankCardListAdapter: JsonAdapter<List<BankCard>> = moshi.adapter(Types.newParameterizedType(List::class.java, BankCard::class.java),
        emptySet(), "banksCards")

    /**
     * The boxed Boolean type is used here because can_bind_bankcard and
     * show_2b_withdraw_wallet_flag may carry JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "canBindCard")

    /**
     * This delegate has the same String type as stringAdapter but is kept separate because its
     * result may be null and is never checked.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "walletMigrationTip")

    /**
     * Names the target class so that logs and errors show which adapter was in use.
     */
    @Suppress("DEPRECATION")
    override fun toString(): String = "GeneratedJsonAdapter(${"WithDrawInfoPayload"})"

    /**
     * Reads one JSON object. It throws unexpectedNull as soon as a required key holds null, and
     * missingProperty after the object if a required key never appeared. If a key repeats, the
     * later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): WithDrawInfoPayload {
        // Every local starts as null so that an absent key can be told apart from a read value,
        // and the optional ones simply stay null.
        var employerMoneyCents: Long? = null
        var toCWithdrawFeeCents: Long? = null
        var toCAlipayWithdrawMoneyCents: Long? = null
        var toCAlipayWithdrawTips: String? = null
        var toCBankWithdrawMoneyCents: Long? = null
        var toCBankWithdrawTips: String? = null
        var toBWithdrawMoneyCents: Long? = null
        var showToBWithdrawMoneyFlag: Boolean? = null
        var isEmployerAuthed: Boolean? = null
        var banksCards: List<BankCard>? = null
        var canBindCard: Boolean? = null
        var showEmployerWalletBalance: Boolean? = null
        var walletMigrated: Boolean? = null
        var walletMigrationTip: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index into options, or -1 for any key not listed
            // there.
            when (reader.selectName(options)) {
                0 -> employerMoneyCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employerMoneyCents", "employer_money", reader)
                1 -> toCWithdrawFeeCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCWithdrawFeeCents", "2c_withdraw_fee", reader)
                2 -> toCAlipayWithdrawMoneyCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCAlipayWithdrawMoneyCents", "2c_ali_withdraw_money", reader)
                3 -> toCAlipayWithdrawTips = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCAlipayWithdrawTips", "ali_withdraw_tips", reader)
                4 -> toCBankWithdrawMoneyCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCBankWithdrawMoneyCents", "2c_bank_withdraw_money", reader)
                5 -> toCBankWithdrawTips = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCBankWithdrawTips", "bank_withdraw_tips", reader)
                6 -> toBWithdrawMoneyCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toBWithdrawMoneyCents", "2b_withdraw_money", reader)
                7 -> showToBWithdrawMoneyFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showToBWithdrawMoneyFlag", "show_2b_withdraw_money_flag", reader)
                8 -> isEmployerAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEmployerAuthed", "is_employer_authed", reader)
                9 -> banksCards = bankCardListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("banksCards", "bankcards", reader)
                // There is no null check here, so a JSON null and an absent key both leave
                // canBindCard null.
                10 -> canBindCard = nullableBooleanAdapter.fromJson(reader)
                11 -> showEmployerWalletBalance = nullableBooleanAdapter.fromJson(reader)
                12 -> walletMigrated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("walletMigrated", "is_epay_migrated", reader)
                13 -> walletMigrationTip = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so the name must be skipped
                    // before its value. Without this, unknown server fields would break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closing the object here leaves the reader positioned after it for the caller.
        reader.endObject()
        // Required values are checked in argument order, so only the first missing one is
        // reported. For example, {"employer_money": 500} alone throws missingProperty for
        // 2c_withdraw_fee.
        return WithDrawInfoPayload(
            employerMoneyCents = employerMoneyCents ?: throw Util.missingProperty("employerMoneyCents", "employer_money", reader),
            toCWithdrawFeeCents = toCWithdrawFeeCents ?: throw Util.missingProperty("toCWithdrawFeeCents", "2c_withdraw_fee", reader),
            toCAlipayWithdrawMoneyCents = toCAlipayWithdrawMoneyCents ?: throw Util.missingProperty("toCAlipayWithdrawMoneyCents", "2c_ali_withdraw_money", reader),
            toCAlipayWithdrawTips = toCAlipayWithdrawTips ?: throw Util.missingProperty("toCAlipayWithdrawTips", "ali_withdraw_tips", reader),
            toCBankWithdrawMoneyCents = toCBankWithdrawMoneyCents ?: throw Util.missingProperty("toCBankWithdrawMoneyCents", "2c_bank_withdraw_money", reader),
            toCBankWithdrawTips = toCBankWithdrawTips ?: throw Util.missingProperty("toCBankWithdrawTips", "bank_withdraw_tips", reader),
            toBWithdrawMoneyCents = toBWithdrawMoneyCents ?: throw Util.missingProperty("toBWithdrawMoneyCents", "2b_withdraw_money", reader),
            showToBWithdrawMoneyFlag = showToBWithdrawMoneyFlag ?: throw Util.missingProperty("showToBWithdrawMoneyFlag", "show_2b_withdraw_money_flag", reader),
            isEmployerAuthed = isEmployerAuthed ?: throw Util.missingProperty("isEmployerAuthed", "is_employer_authed", reader),
            banksCards = banksCards ?: throw Util.missingProperty("banksCards", "bankcards", reader),
            canBindCard = canBindCard,
            showEmployerWalletBalance = showEmployerWalletBalance,
            walletMigrated = walletMigrated ?: throw Util.missingProperty("walletMigrated", "is_epay_migrated", reader),
            walletMigrationTip = walletMigrationTip
        )
    }

    /**
     * Writes all fourteen keys in the same order as options. The optional properties are handed to
     * their nullable delegates even when they are null.
     */
    override fun toJson(writer: JsonWriter, value: WithDrawInfoPayload?) {
        // A null payload throws instead of producing JSON null, and callers that need null must
        // wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("employer_money")
        longAdapter.toJson(writer, value.employerMoneyCents)
        writer.name("2c_withdraw_fee")
        longAdapter.toJson(writer, value.toCWithdrawFeeCents)
        writer.name("2c_ali_withdraw_money")
        longAdapter.toJson(writer, value.toCAlipayWithdrawMoneyCents)
        writer.name("ali_withdraw_tips")
        stringAdapter.toJson(writer, value.toCAlipayWithdrawTips)
        writer.name("2c_bank_withdraw_money")
        longAdapter.toJson(writer, value.toCBankWithdrawMoneyCents)
        writer.name("bank_withdraw_tips")
        stringAdapter.toJson(writer, value.toCBankWithdrawTips)
        writer.name("2b_withdraw_money")
        longAdapter.toJson(writer, value.toBWithdrawMoneyCents)
        writer.name("show_2b_withdraw_money_flag")
        booleanAdapter.toJson(writer, value.showToBWithdrawMoneyFlag)
        writer.name("is_employer_authed")
        booleanAdapter.toJson(writer, value.isEmployerAuthed)
        writer.name("bankcards")
        bankCardListAdapter.toJson(writer, value.banksCards)
        writer.name("can_bind_bankcard")
        nullableBooleanAdapter.toJson(writer, value.canBindCard)
        writer.name("show_2b_withdraw_wallet_flag")
        nullableBooleanAdapter.toJson(writer, value.showEmployerWalletBalance)
        writer.name("is_epay_migrated")
        booleanAdapter.toJson(writer, value.walletMigrated)
        writer.name("epay_migrate_tips")
        nullableStringAdapter.toJson(writer, value.walletMigrationTip)
        writer.endObject()
    }
}
