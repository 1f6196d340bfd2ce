/*
 * Reads and writes OrderDeadline as a JSON object with the keys from_deadline, to_deadline, id and
 * interval_hint. fromJson collects the values in any order and skips unknown keys. It then
 * requires the first three keys and leaves interval_hint null when it is absent. toJson writes all
 * four keys in the same order.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderDeadlineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderDeadline>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "from_deadline", "to_deadline", "id", "interval_hint")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "originalDeadlineTsSeconds")

    /**
     * The two String adapters differ only in declared nullability. deadlineIdAdapter backs the
     * required id, and deadlineDiffTextAdapter backs the optional interval_hint.
     */
    private val deadlineIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "deadlineId")

    private val deadlineDiffTextAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "deadlineDiffText")

    override fun fromJson(reader: JsonReader): OrderDeadline {
        var originalDeadlineTsSeconds: Long? = null
        var newDeadlineTsSeconds: Long? = null
        var deadlineId: String? = null
        var deadlineDiffText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. A JSON null on a required key throws
            // immediately, before the remaining keys are read.
            when (reader.selectName(options)) {
                0 -> {
                    originalDeadlineTsSeconds = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("originalDeadlineTsSeconds",
                                "from_deadline", reader)
                }
                1 -> newDeadlineTsSeconds = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("newDeadlineTsSeconds",
                            "to_deadline", reader)
                2 -> deadlineId = deadlineIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deadlineId", "id", reader)
                3 -> deadlineDiffText = deadlineDiffTextAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // from_deadline, to_deadline and id must all have been seen. For example,
        // {"from_deadline":1,"to_deadline":2,"id":"a"} builds an OrderDeadline with
        // deadlineDiffText null.
        return OrderDeadline(
            originalDeadlineTsSeconds = originalDeadlineTsSeconds ?: throw Util.missingProperty(
                "originalDeadlineTsSeconds", "from_deadline", reader),
            newDeadlineTsSeconds = newDeadlineTsSeconds ?: throw Util.missingProperty(
                "newDeadlineTsSeconds", "to_deadline", reader),
            deadlineId = deadlineId ?: throw Util.missingProperty("deadlineId", "id", reader),
            deadlineDiffText = deadlineDiffText
       )
    }

    override fun toJson(writer: JsonWriter, value: OrderDeadline?) {
        // Null input throws instead of producing JSON null, so callers need nullSafe() to write
        // nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("from_deadline")
        longAdapter.toJson(writer, value.originalDeadlineTsSeconds)
        writer.name("to_deadline")
        longAdapter.toJson(writer, value.newDeadlineTsSeconds)
        writer.name("id")
        deadlineIdAdapter.toJson(writer, value.deadlineId)
        writer.name("interval_hint")
        deadlineDiffTextAdapter.toJson(writer, value.deadlineDiffText)
        writer.endObject()
    }

    /**
     * 35 = the 21-character prefix + 13 for OrderDeadline + 1 for the bracket.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("OrderDeadline").append(')') 
    }
}
