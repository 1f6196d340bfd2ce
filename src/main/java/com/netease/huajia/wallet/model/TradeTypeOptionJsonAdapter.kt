/*
 * Converts TradeTypeOption to and from a JSON object with the keys trade_type and name. fromJson
 * decodes trade_type with a BillingType adapter and allows null there. It requires name to be
 * present and non-null: an explicit null fails with unexpectedNull, and a key that never appears
 * fails with missingProperty after endObject. toJson writes both keys in the same order.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class TradeTypeOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TradeTypeOption>() {
    /**
     * Index 0 is trade_type and index 1 is name, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("trade_type", "name")

    private val typeAdapter: JsonAdapter<BillingType> = moshi.adapter(BillingType::class.java,
            emptySet(), "type")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    @Suppress("DefaultLocale")
    override fun fromJson(reader: JsonReader): TradeTypeOption {
        var type: BillingType? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(reader)
                }
                1 -> {
                    // Example: {"name": null} fails here, whereas an object with no name key gets
                    // through the loop and fails at the return with missingProperty.
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TradeTypeOption(type = type, name = name ?: throw Util.missingProperty("name",
            "name", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TradeTypeOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trade_type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * 37 is the exact length of the built text: 21 + 15 + 1 characters.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TradeTypeOption").append(')') }
}
