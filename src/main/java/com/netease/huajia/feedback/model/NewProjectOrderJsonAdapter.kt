/*
 * Reads and writes the one-field wrapper around an order's commission. The "commission" object is
 * handed whole to the adapter Moshi supplies for OrderedWork, and every other name in the object
 * is skipped along with its value. The field is required: a JSON null throws while reading, and an
 * absent field throws after endObject.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Moshi adapter for NewProjectOrder. */
class NewProjectOrderJsonAdapter(moshi: Moshi) : JsonAdapter<NewProjectOrder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commission")
    private val commissionAdapter: JsonAdapter<OrderedWork> = moshi.adapter(OrderedWork::class.java, emptySet(), "commission")

    override fun fromJson(reader: JsonReader): NewProjectOrder {
        var commission: OrderedWork? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> commission = commissionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commission", "commission", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NewProjectOrder(
            commission = commission ?: throw Util.missingProperty("commission", "commission", reader),
        )
    }

    /**
     * A null value is refused here rather than written as JSON null. Callers that need null must
     * use the nullSafe wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value: NewProjectOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission")
        commissionAdapter.toJson(writer, value.commission)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NewProjectOrder)"
}
