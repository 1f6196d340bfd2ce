/*
 * Reads and writes WithdrawPermission as a JSON object of five boolean keys. A single Boolean
 * adapter, held in canEnterpriseWithdrawAdapter despite its name, serves every key in both
 * directions. fromJson stores each flag in a nullable local while it scans the object and skips
 * unknown keys. It builds the result only when all five flags were seen with non-null values.
 * toJson writes the keys in the same order as the options list.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WithdrawPermissionJsonAdapter(moshi: Moshi) : JsonAdapter<WithdrawPermission>()
    {
    /**
     * selectName returns a position from 0 to 4 in this list, and each when branch in fromJson
     * relies on that position, so adding or reordering names means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "can_tob_withdraw",
            "can_oversea_withdraw",
            "can_withdraw",
            "can_alipay_withdraw",
            "can_epay_withdraw",
    )

    /**
     * This is the only adapter in the class and is used for every flag, not just can_tob_withdraw;
     * the third argument is only the label passed to moshi.adapter.
     */
    private val canEnterpriseWithdrawAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "canEnterpriseWithdraw")

    override fun fromJson(reader: JsonReader): WithdrawPermission {
        var canEnterpriseWithdraw: Boolean? = null
        var canOverseaWithdraw: Boolean? = null
        var canWithdraw: Boolean? = null
        var canAlipayC2CWithdraw: Boolean? = null
        var canBankCardC2CWithdraw: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are not rejected, so a key that appears twice keeps the later value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a null value fails here, and the error names both
                    // the Kotlin property and the JSON key. The missingProperty checks below
                    // handle keys that never appeared at all.
                    canEnterpriseWithdraw = canEnterpriseWithdrawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canEnterpriseWithdraw", "can_tob_withdraw", reader)
                }
                1 -> {
                    canOverseaWithdraw = canEnterpriseWithdrawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canOverseaWithdraw", "can_oversea_withdraw", reader)
                }
                2 -> {
                    canWithdraw = canEnterpriseWithdrawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canWithdraw", "can_withdraw", reader)
                }
                3 -> {
                    canAlipayC2CWithdraw = canEnterpriseWithdrawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canAlipayC2CWithdraw", "can_alipay_withdraw", reader)
                }
                4 -> {
                    canBankCardC2CWithdraw = canEnterpriseWithdrawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canBankCardC2CWithdraw", "can_epay_withdraw", reader)
                }
            }
        }
        reader.endObject()
        // The checks run in argument order and stop at the first absent flag. For example, if
        // can_withdraw and can_epay_withdraw are both missing, the error names only can_withdraw.
        return WithdrawPermission(
                canEnterpriseWithdraw = canEnterpriseWithdraw ?: throw Util.missingProperty("canEnterpriseWithdraw", "can_tob_withdraw", reader),
                canOverseaWithdraw = canOverseaWithdraw ?: throw Util.missingProperty("canOverseaWithdraw", "can_oversea_withdraw", reader),
                canWithdraw = canWithdraw ?: throw Util.missingProperty("canWithdraw", "can_withdraw", reader),
                canAlipayC2CWithdraw = canAlipayC2CWithdraw ?: throw Util.missingProperty("canAlipayC2CWithdraw", "can_alipay_withdraw", reader),
                canBankCardC2CWithdraw = canBankCardC2CWithdraw ?: throw Util.missingProperty("canBankCardC2CWithdraw", "can_epay_withdraw", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WithdrawPermission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, so this output reads back
        // through the same indices.
        writer.beginObject()
        writer.name("can_tob_withdraw")
        canEnterpriseWithdrawAdapter.toJson(writer, value_.canEnterpriseWithdraw)
        writer.name("can_oversea_withdraw")
        canEnterpriseWithdrawAdapter.toJson(writer, value_.canOverseaWithdraw)
        writer.name("can_withdraw")
        canEnterpriseWithdrawAdapter.toJson(writer, value_.canWithdraw)
        writer.name("can_alipay_withdraw")
        canEnterpriseWithdrawAdapter.toJson(writer, value_.canAlipayC2CWithdraw)
        writer.name("can_epay_withdraw")
        canEnterpriseWithdrawAdapter.toJson(writer, value_.canBankCardC2CWithdraw)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawPermission)"
}
