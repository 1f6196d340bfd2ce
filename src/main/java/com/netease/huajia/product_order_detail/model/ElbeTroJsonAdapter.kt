/*
 * Reads and writes ElbeTro as a two-key JSON object. "donate_order_id" goes through whatever
 * adapter the Moshi instance supplies for DonateOrderId, and "title" maps onto tip. fromJson
 * collects both values before constructing the object, so key order in the input does not matter.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ElbeTroJsonAdapter(moshi: Moshi) : JsonAdapter<ElbeTro>() {
    /**
     * Option indices follow this order: 0 is donate_order_id and 1 is title.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("donate_order_id", "title")

    private val donateOrderIdAdapter: JsonAdapter<DonateOrderId> =
        moshi.adapter(DonateOrderId::class.java, emptySet(), "donateOrderId")

    private val tipAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "tip")

    override fun fromJson(reader: JsonReader): ElbeTro {
        var donateOrderId: DonateOrderId? = null
        var tip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null value throws immediately, and a repeated key overwrites the
                // earlier value.
                0 -> donateOrderId = donateOrderIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("donateOrderId", "donate_order_id", reader)

                1 -> tip = tipAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tip", "title",
                    reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its slot null, which throws here; {"title":"x"} fails on
        // donateOrderId.
        return ElbeTro(donateOrderId
            ?: throw Util.missingProperty("donateOrderId", "donate_order_id", reader),
            tip ?: throw Util.missingProperty("tip", "title", reader))
    }

    override fun toJson(writer: JsonWriter, value: ElbeTro?) {
        // Null input is refused, so callers who need nulls must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("donate_order_id")
        donateOrderIdAdapter.toJson(writer, value.donateOrderId)
        writer.name("title")
        tipAdapter.toJson(writer, value.tip)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ElbeTro").append(')')
    }
}
