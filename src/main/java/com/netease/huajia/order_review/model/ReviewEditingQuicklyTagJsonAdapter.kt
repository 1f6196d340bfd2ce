/*
 * Reads and writes ReviewEditingQuicklyTag as a JSON object with keys title, desc and match_desc.
 * fromJson matches each key by index, skips unknown keys and rejects a null value as soon as it is
 * read. After the object closes, it rejects any key that never appeared. toJson writes the three
 * keys in the same fixed order.
 */
package com.netease.huajia.order_review.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReviewEditingQuicklyTagJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewEditingQuicklyTag>()
{
    /**
     * The indices 0, 1 and 2 that selectName returns follow this order: title, desc, match_desc.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "match_desc")
    /**
     * A single String adapter decodes and encodes all three fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "title")

    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter("); append("ReviewEditingQuicklyTag"); append(')') }

    override fun fromJson(reader: JsonReader): ReviewEditingQuicklyTag
    {
        var title: String? = null
        var description: String? = null
        var contentToMatchDescription: String? = null
        reader.beginObject()
        while (reader.hasNext())
        {
            when (reader.selectName(options))
            {
                0 ->
                {
                    title = stringAdapter.fromJson(reader)
                    // An explicit null fails here with both names, the Kotlin property and the
                    // JSON key, in the error.
                    if (title == null) { throw Util.unexpectedNull("title", "title", reader) }
                }
                1 ->
                {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) { throw Util.unexpectedNull("description", "desc", reader) }
                }
                2 ->
                {
                    contentToMatchDescription = stringAdapter.fromJson(reader)
                    if (contentToMatchDescription == null) { throw Util.unexpectedNull("contentToMatchDescription", "match_desc", reader) }
                }
                -1 ->
                {
                    // The name and value of an unknown key are both consumed so the reader stays
                    // in step with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each field is required. {"title":"a","desc":"b"} throws for match_desc even though the
        // other two parsed.
        if (title == null) { throw Util.missingProperty("title", "title", reader) }
        if (description == null) { throw Util.missingProperty("description", "desc", reader) }
        if (contentToMatchDescription == null) { throw Util.missingProperty("contentToMatchDescription", "match_desc", reader) }
        return ReviewEditingQuicklyTag(title, description, contentToMatchDescription)
    }

    override fun toJson(writer: JsonWriter, value_: ReviewEditingQuicklyTag?)
    {
        // Writing a null tag throws; a nullable tag has to go through nullSafe().
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.description)
        writer.name("match_desc")
        stringAdapter.toJson(writer, value_.contentToMatchDescription)
        writer.endObject()
    }
}
