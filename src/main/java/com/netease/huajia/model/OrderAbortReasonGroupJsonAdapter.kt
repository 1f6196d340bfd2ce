/*
 * Reads and writes OrderAbortReasonGroup as a JSON object with keys title and reasons, using a
 * String adapter and a list adapter obtained from Moshi at construction. fromJson skips unknown
 * keys. It rejects an explicit null for either key during the loop and an absent key after it.
 * Because neither property has a default, it then calls the constructor directly. toJson writes
 * both keys and rejects a null value.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class OrderAbortReasonGroupJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderAbortReasonGroup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "reasons")
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * Built for the parameterized type List<OrderAbortReason>, so each element goes through
     * whatever adapter Moshi resolves for OrderAbortReason.
     */
    private val reasonsAdapter: JsonAdapter<List<OrderAbortReason>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, OrderAbortReason::class.java),
            emptySet(),
            "reasons",
        )

    override fun fromJson(reader: JsonReader): OrderAbortReasonGroup {
        var title: String? = null
        var reasons: List<OrderAbortReason>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val fromJson = titleAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "title", "title",
                            reader
                        )
                    }
                    title = fromJson
                }

                1 -> {
                    // An empty JSON array passes this check and yields an empty list; only null
                    // fails.
                    val fromJson = reasonsAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "reasons", "reasons",
                            reader
                        )
                    }
                    reasons = fromJson
                }
            }
        }
        reader.endObject()
        // Checks run in declaration order, so an object missing both keys reports title.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (reasons == null) {
            throw Util.missingProperty("reasons", "reasons", reader)
        }
        return OrderAbortReasonGroup(
            title,
            reasons,
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderAbortReasonGroup?) {
        // Callers that need null written must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("reasons")
        reasonsAdapter.toJson(writer, value.reasons)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("OrderAbortReasonGroup").append(')')
    }
}
