/*
 * Converts ElbeTro to and from a JSON object. The donate_order_id value goes through Moshi's
 * DonateOrderId adapter, and the title value becomes the tip property. Both keys are required: an
 * explicit null throws while the key is read, and an absent key throws after the object closes.
 * Keys may come in any order, and unknown keys are skipped.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ElbeTroJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ElbeTro>() {
    private val options: JsonReader.Options = JsonReader.Options.of("donate_order_id", "title")

    /**
     * Looked up once per adapter instance; how a DonateOrderId maps to JSON depends on the adapter
     * Moshi holds for that type.
     */
    private val donateOrderIdAdapter: JsonAdapter<DonateOrderId> = moshi.adapter(DonateOrderId::class.java, emptySet(), "donateOrderId")

    private val tipAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "tip")

    override fun fromJson(reader: JsonReader): ElbeTro {
        var donateOrderId: DonateOrderId? = null
        var tip: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    donateOrderId = donateOrderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("donateOrderId", "donate_order_id", reader)
                }
                1 -> {
                    tip = tipAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tip", "title", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":"hi"} leaves donateOrderId null, so missingProperty throws and names
        // donateOrderId and donate_order_id before tip is checked.
        return ElbeTro(
            donateOrderId = donateOrderId ?: throw Util.missingProperty("donateOrderId", "donate_order_id", reader),
            tip = tip ?: throw Util.missingProperty("tip", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ElbeTro?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // tip is written back under title, the same key fromJson reads it from, so a round trip
        // keeps the value.
        writer.name("donate_order_id")
        donateOrderIdAdapter.toJson(writer, value.donateOrderId)
        writer.name("title")
        tipAdapter.toJson(writer, value.tip)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("ElbeTro").append(')') }
}
