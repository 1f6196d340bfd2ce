/*
 * Converts C2CWithdrawReceivedAmountCalculateInfo to and from JSON with Moshi. fromJson reads four
 * keys, two strings and two Long values, into nullable locals and skips unknown keys. It builds
 * the object only after endObject, once every local is non-null. Each field can be rejected in two
 * ways: a null read fails at its key, and an absent key fails at construction. toJson writes the
 * four keys in the same order as options.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class C2CWithdrawReceivedAmountCalculateInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<C2CWithdrawReceivedAmountCalculateInfo>() {
    /**
     * The when branches in fromJson rely on this index order, from bank_withdraw_tips at 0 through
     * new_receive_money at 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "bank_withdraw_tips",
            "receive_money",
            "new_bank_withdraw_tips",
            "new_receive_money"
        )

    /**
     * Shared by both tip keys, just as longAdapter is shared by both amount keys.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "bankWithdrawTipBeforeWalletMigration")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "receivedAmountCentsBeforeWalletMigration")

    override fun fromJson(reader: JsonReader): C2CWithdrawReceivedAmountCalculateInfo {
        reader.beginObject()
        var bankWithdrawTipBeforeWalletMigration: String? = null
        var receivedAmountCentsBeforeWalletMigration: Long? = null
        var bankWithdrawTip: String? = null
        var receivedAmountCents: Long? = null
        // The locals start null and serve as the seen markers; a repeated key overwrites the
        // earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A -1 result leaves the unmatched name unconsumed, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A null result throws at once, naming the Kotlin property first and the JSON
                    // key second.
                    bankWithdrawTipBeforeWalletMigration =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bankWithdrawTipBeforeWalletMigration",
                            "bank_withdraw_tips",
                            reader
                        )
                }

                1 -> {
                    receivedAmountCentsBeforeWalletMigration =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "receivedAmountCentsBeforeWalletMigration",
                            "receive_money",
                            reader
                        )
                }

                2 -> {
                    bankWithdrawTip =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bankWithdrawTip",
                            "new_bank_withdraw_tips",
                            reader
                        )
                }

                3 -> {
                    receivedAmountCents =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "receivedAmountCents",
                            "new_receive_money",
                            reader
                        )
                }
            }
        }
        reader.endObject()
        // The fields are checked in declaration order, so the first missing key is the one
        // reported. Example:
        // {"bank_withdraw_tips":"a","receive_money":100,"new_bank_withdraw_tips":"b"} passes the
        // first three checks and throws missingProperty for receivedAmountCents and
        // new_receive_money.
        return C2CWithdrawReceivedAmountCalculateInfo(
            bankWithdrawTipBeforeWalletMigration = bankWithdrawTipBeforeWalletMigration
                ?: throw Util.missingProperty(
                    "bankWithdrawTipBeforeWalletMigration",
                    "bank_withdraw_tips",
                    reader
                ),
            receivedAmountCentsBeforeWalletMigration = receivedAmountCentsBeforeWalletMigration
                ?: throw Util.missingProperty(
                    "receivedAmountCentsBeforeWalletMigration",
                    "receive_money",
                    reader
                ),
            bankWithdrawTip = bankWithdrawTip ?: throw Util.missingProperty(
                "bankWithdrawTip",
                "new_bank_withdraw_tips",
                reader
            ),
            receivedAmountCents = receivedAmountCents ?: throw Util.missingProperty(
                "receivedAmountCents",
                "new_receive_money",
                reader
            ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: C2CWithdrawReceivedAmountCalculateInfo?
    ) {
        // Writing a null object is refused here; wrap the adapter with nullSafe to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four properties are non-null, so every key is always written with a value.
        writer.beginObject()
        writer.name("bank_withdraw_tips")
        stringAdapter.toJson(writer, value_.bankWithdrawTipBeforeWalletMigration)
        writer.name("receive_money")
        longAdapter.toJson(writer, value_.receivedAmountCentsBeforeWalletMigration)
        writer.name("new_bank_withdraw_tips")
        stringAdapter.toJson(writer, value_.bankWithdrawTip)
        writer.name("new_receive_money")
        longAdapter.toJson(writer, value_.receivedAmountCents)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"C2CWithdrawReceivedAmountCalculateInfo"})"
    }
}
