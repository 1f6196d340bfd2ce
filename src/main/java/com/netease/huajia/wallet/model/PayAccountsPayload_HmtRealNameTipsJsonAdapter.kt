/*
 * Reads and writes PayAccountsPayload.HmtRealNameTips as a JSON object with two optional string
 * keys, mht_realname_alipay and mht_realname_bankcard. fromJson scans the object, keeps each
 * matched string and skips any other key. It returns a tips object even when both keys are
 * missing. toJson writes both keys back in the same order through the one shared String adapter.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class PayAccountsPayload_HmtRealNameTipsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PayAccountsPayload.HmtRealNameTips>() {
    /**
     * Index 0 feeds notSupportAlipayTip and index 1 feeds notSupportBankCardTip in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mht_realname_alipay", "mht_realname_bankcard")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "notSupportAlipayTip")

    @Suppress("DefaultLocale")
    override fun fromJson(reader: JsonReader): PayAccountsPayload.HmtRealNameTips {
        // No null checks follow, so {} yields tips with both fields null, and a duplicate key
        // keeps its last value.
        var notSupportAlipayTip: String? = null
        var notSupportBankCardTip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    notSupportAlipayTip = stringAdapter.fromJson(reader)
                }
                1 -> {
                    notSupportBankCardTip = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PayAccountsPayload.HmtRealNameTips(
            notSupportAlipayTip = notSupportAlipayTip, notSupportBankCardTip =
            notSupportBankCardTip)
    }

    override fun toJson(writer: JsonWriter,
            value_: PayAccountsPayload.HmtRealNameTips?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mht_realname_alipay")
        stringAdapter.toJson(writer, value_.notSupportAlipayTip)
        writer.name("mht_realname_bankcard")
        stringAdapter.toJson(writer, value_.notSupportBankCardTip)
        writer.endObject()
    }

    /**
     * 56 is the exact length of the text built here: 21 prefix characters, 34 for the type name
     * and one parenthesis.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("PayAccountsPayload.HmtRealNameTips").
        append(')') }
}
