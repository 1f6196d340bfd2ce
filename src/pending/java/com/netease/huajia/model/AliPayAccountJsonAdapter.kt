/*
 * Converts between AliPayAccount and a JSON object keyed "id", "status", "account_id" and
 * "account_username" using Moshi's streaming reader and writer. fromJson reads keys one at a time,
 * matches each against options by index, rejects explicit nulls and skips unknown keys, then
 * requires that all four were seen. toJson writes the same four keys in a fixed order, so its
 * output reads back through fromJson. One String adapter serves the three string fields.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AliPayAccountJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AliPayAccount>() {
    /**
     * The order of these names fixes the index selectName returns, so the when branches in
     * fromJson depend on it: "id" is 0 and "account_username" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "account_id",
        "account_username")

    /**
     * The third argument is a property name that Moshi uses when it reports errors; the same
     * adapter also decodes account_id and account_username.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "aliPayId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "stats")

    /**
     * Each local starts as null, so after the loop null means the key never appeared, while a key
     * given as JSON null fails inside the loop. A repeated key simply overwrites the earlier
     * value. For example, {"id":"a","status":1,"extra":true} skips "extra" and then fails because
     * account_id is missing.
     */
    override fun fromJson(reader: JsonReader): AliPayAccount {
        var aliPayId: String? = null
        var stats: Int? = null
        var accountId: String? = null
        var accountName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    aliPayId = stringAdapter.fromJson(reader)
                    if (aliPayId == null) {
                        throw JsonDataException("Non-null value 'aliPayId' was null at ${reader.path}")
                    }
                }
                1 -> {
                    stats = intAdapter.fromJson(reader)
                    if (stats == null) {
                        throw JsonDataException("Non-null value 'stats' was null at ${reader.path}")
                    }
                }
                2 -> {
                    accountId = stringAdapter.fromJson(reader)
                    if (accountId == null) {
                        throw JsonDataException("Non-null value 'accountId' was null at ${reader.path}")
                    }
                }
                3 -> {
                    accountName = stringAdapter.fromJson(reader)
                    if (accountName == null) {
                        throw JsonDataException("Non-null value 'accountName' was null at ${reader.path}")
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value unread; skipValue consumes it, so the
                    // next hasNext sees the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after the whole object has been read, so an unknown or misordered
        // key never causes a premature failure.
        if (aliPayId == null) {
            throw JsonDataException("Required property 'aliPayId' missing at ${reader.path}")
        }
        if (stats == null) {
            throw JsonDataException("Required property 'stats' missing at ${reader.path}")
        }
        if (accountId == null) {
            throw JsonDataException("Required property 'accountId' missing at ${reader.path}")
        }
        if (accountName == null) {
            throw JsonDataException("Required property 'accountName' missing at ${reader.path}")
        }
        return AliPayAccount(
            aliPayId = aliPayId,
            stats = stats,
            accountId = accountId,
            accountName = accountName
        )
    }

    /**
     * Keys are written under their JSON names, not the Kotlin property names. A null value is
     * refused here, and callers must wrap the adapter with nullSafe to write null.
     */
    override fun toJson(writer: JsonWriter, value: AliPayAccount?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.aliPayId)
        writer.name("status")
        intAdapter.toJson(writer, value.stats)
        writer.name("account_id")
        stringAdapter.toJson(writer, value.accountId)
        writer.name("account_username")
        stringAdapter.toJson(writer, value.accountName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPayAccount)"
}
