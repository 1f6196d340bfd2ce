/*
 * Converts between a JSON object and a PayAccount, reading the keys "balance" and
 * "is_paypwd_setted" and writing them back under the same names. While reading, each known key
 * fills a nullable local and any other key is skipped. The PayAccount is built only after the
 * object closes, so both keys must be present and non-null or JsonDataException is thrown.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PayAccountJsonAdapter(moshi: Moshi) : JsonAdapter<PayAccount>() {
    /**
     * Each key's position here is the index that selectName returns in fromJson, so reordering
     * this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("balance", "is_paypwd_setted")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "balance")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isPayPwdSetUp")

    override fun fromJson(reader: JsonReader): PayAccount {
        reader.beginObject()
        var balance: Float? = null
        var isPayPwdSetUp: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value: {"balance":1,"balance":2.5} yields
                // 2.5f.
                0 -> balance = floatAdapter.fromJson(reader) ?:
                    throw JsonDataException("Non-null value 'balance' was null at ${reader.path}")
                1 -> isPayPwdSetUp = booleanAdapter.fromJson(reader) ?:
                    throw JsonDataException("Non-null value 'isPayPwdSetUp' was null at ${reader.path}")
            }
        }
        reader.endObject()
        return PayAccount(
            balance = balance ?: throw JsonDataException("Required property 'balance' missing at ${reader.path}"),
            isPayPwdSetUp = isPayPwdSetUp ?: throw JsonDataException(
                "Required property 'isPayPwdSetUp' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: PayAccount?) {
        if (value == null) {
            // Null is refused here; wrapping this adapter with nullSafe() writes JSON null
            // instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("balance")
        floatAdapter.toJson(writer, value.balance)
        writer.name("is_paypwd_setted")
        booleanAdapter.toJson(writer, value.isPayPwdSetUp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PayAccount)"
}
