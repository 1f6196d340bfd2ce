/*
 * Converts RecordItem to and from a JSON object with "title" and "create_time". The title must be
 * a non-null string, and a null value or a missing key each fail with their own error. create_time
 * maps to a nullable Long and stays null when absent.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecordItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecordItem>() {
    private val options: Options = Options.of("title", "create_time")
  
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "createTimeSeconds")

  
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RecordItem").append(')')
    }
  
    override fun fromJson(reader: JsonReader): RecordItem {
        // Kept nullable while reading, so a missing title can be detected after the loop.
        var title: String? = null
        var createTimeSeconds: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                title = stringAdapter.fromJson(reader)
                if (title == null) {
                    // Fails at once on "title": null, before the rest of the object is read.
                    throw Util.unexpectedNull("title", "title", reader)
                }
            }
            1 -> {
                createTimeSeconds = nullableLongAdapter.fromJson(reader)
            }
            }
        }
        reader.endObject()
        if (title == null) {
            // Reached when no title key appeared at all, for example an object holding only
            // create_time.
            throw Util.missingProperty("title", "title", reader)
        }
        return RecordItem(
            title,
            createTimeSeconds,
        )
    }
  
    /**
     * Writes both keys; the title is never null here because the class requires it.
     */
    override fun toJson(writer: JsonWriter, value_: RecordItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("create_time")
        nullableLongAdapter.toJson(writer, value_.createTimeSeconds)
        writer.endObject()
    }
}
