/*
 * Converts CredibilityFieldTip to and from a JSON object whose keys are "name", "title" and
 * "content", with "name" mapped to fieldName. fromJson accepts the keys in any order, skips
 * unknown keys, and throws if any of the three is null or absent. toJson always writes all three
 * keys in that fixed order. A single String adapter taken from the Moshi instance serves all three
 * fields.
 */
package com.netease.huajia.orders_base.model.credibility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CredibilityFieldTipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CredibilityFieldTip>() {
    /**
     * The position of each key here is the index that selectName returns, so it must match the 0,
     * 1 and 2 branches in fromJson or values land in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "title", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "fieldName")

    public override fun fromJson(reader: JsonReader): CredibilityFieldTip {
        var fieldName: String? = null
        var title: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws at once with an unexpected-null error, which is a different
                // error from the missing-key check made after the loop.
                0 -> fieldName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fieldName", "name", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
                2 -> content = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so the missing-property error names
        // both the Kotlin property and its JSON key.
        return CredibilityFieldTip(
            fieldName = fieldName ?: throw Util.missingProperty("fieldName", "name", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CredibilityFieldTip?): Unit {
        // Null is rejected rather than written as JSON null, so callers that need nulls must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.fieldName)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    /**
     * The 41 is only a starting capacity for the builder and does not limit the text.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CredibilityFieldTip").append(')')
    }
}
