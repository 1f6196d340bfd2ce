/*
 * Converts a ScheduleOrdersPayload.Work to and from a JSON object, mapping the snake_case keys
 * file_url, mime_type and file_category to the properties url, mimeType and fileCategory. fromJson
 * reads the keys in any order into locals and builds the Work once the object ends. toJson writes
 * all three keys in the fixed options order. url must be present and non-null, while mimeType and
 * fileCategory may be null or absent.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import order.OrderFileCategory

class ScheduleOrdersPayload_WorkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScheduleOrdersPayload.Work>() {

    /**
     * The positions here must match the when branches below: 0 is file_url, 1 is mime_type and 2
     * is file_category.
     */
    private val options = JsonReader.Options.of("file_url", "mime_type", "file_category")

    private val urlAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val mimeTypeAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mimeType")

    private val fileCategoryAdapter: JsonAdapter<OrderFileCategory?> =
        moshi.adapter(OrderFileCategory::class.java, emptySet(), "fileCategory")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ScheduleOrdersPayload.Work {
        var url: String? = null
        var mimeType: String? = null
        var fileCategory: OrderFileCategory? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = urlAdapter.fromJson(reader)
                    // The error message names both the Kotlin property and its JSON key, for
                    // example url and file_url.
                    url ?: throw Util.unexpectedNull("url", "file_url", reader)
                }
                1 -> mimeType = mimeTypeAdapter.fromJson(reader)
                2 -> fileCategory = fileCategoryAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        url ?: throw Util.missingProperty("url", "file_url", reader)
        return ScheduleOrdersPayload.Work(
            url = url,
            mimeType = mimeType,
            fileCategory = fileCategory,
        )
    }

    @Suppress("DEPRECATION")
    override fun toJson(writer: JsonWriter, value: ScheduleOrdersPayload.Work?) {
        // A null Work can't be written directly; wrapping the adapter with nullSafe() covers that
        // case.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        urlAdapter.toJson(writer, value.url)
        writer.name("mime_type")
        mimeTypeAdapter.toJson(writer, value.mimeType)
        writer.name("file_category")
        fileCategoryAdapter.toJson(writer, value.fileCategory)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScheduleOrdersPayload.Work)"
    }
}
