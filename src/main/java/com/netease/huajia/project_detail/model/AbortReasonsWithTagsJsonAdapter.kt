/*
 * Converts AbortReasonsWithTags to and from a JSON object with the keys "title" and "reasons". The
 * string adapter and the List<AbortReason> adapter are looked up once, when the adapter is built,
 * and reused for every call. fromJson gathers both values and skips any other key. It builds the
 * object only if both values were present and non-null. toJson writes them back in the same order.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.order_abort_base.model.AbortReason
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AbortReasonsWithTagsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AbortReasonsWithTags>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "reasons")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Types.newParameterizedType keeps AbortReason as the list element type so that Moshi can
     * choose the element adapter.
     */
    private val listAdapter: JsonAdapter<List<AbortReason>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AbortReason::class.java,
            ),
            emptySet(),
            "reasons",
        )

    override fun fromJson(reader: JsonReader): AbortReasonsWithTags {
        var title: String? = null
        var reasons: List<AbortReason>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "title" and index 1 is "reasons", matching the order given to Options.of.
            // Reordering that list would swap what the branches read.
            when (reader.selectName(options)) {
                0 -> {
                    title =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                }
                1 -> {
                    reasons =
                        listAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("reasons", "reasons", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"x"} leaves reasons null and throws missingProperty for "reasons",
        // while {"title":"x","reasons":[]} yields an empty list.
        return AbortReasonsWithTags(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            reasons = reasons ?: throw Util.missingProperty("reasons", "reasons", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AbortReasonsWithTags?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("reasons")
        listAdapter.toJson(writer, value.reasons)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AbortReasonsWithTags)"
}
