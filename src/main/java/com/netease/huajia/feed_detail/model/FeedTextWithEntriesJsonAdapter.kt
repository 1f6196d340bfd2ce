/*
 * Converts FeedTextWithEntries to and from a JSON object with text and entities keys. fromJson
 * matches each key by its index in options, keeps values in locals, and builds the object after
 * the closing brace so a missing text can be reported. toJson writes both keys in the same order.
 */
package com.netease.huajia.feed_detail.model

import com.netease.huajia.route.model.FeedContentEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedTextWithEntriesJsonAdapter(moshi: Moshi) : JsonAdapter<FeedTextWithEntries>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "entities")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * entities is optional. An absent key and "entities": null both give null, whereas [] gives an
     * empty list.
     */
    private val nullableListOfFeedContentEntityAdapter: JsonAdapter<List<FeedContentEntity>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, FeedContentEntity::class.java), emptySet(),
        "entities")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FeedTextWithEntries").append(')') }

    override fun fromJson(reader: JsonReader): FeedTextWithEntries {
        var text: String? = null
        var nullableEntities: List<FeedContentEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName reports unknown keys as -1 without consuming them, and those keys are
            // skipped together with their values.
            when (reader.selectName(options)) {
                // text is required. JSON null throws Util.unexpectedNull at once, and a missing
                // key throws Util.missingProperty once the object ends.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                    reader)
                1 -> nullableEntities = nullableListOfFeedContentEntityAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeedTextWithEntries(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            entities = nullableEntities
        )
    }

    /**
     * Only the root value must be non-null. A null entities list goes to its delegate like any
     * other value.
     */
    override fun toJson(writer: JsonWriter, value_: FeedTextWithEntries?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("entities")
        nullableListOfFeedContentEntityAdapter.toJson(writer, value_.entities)
        writer.endObject()
    }
}
