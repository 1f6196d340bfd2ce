/*
 * Reads and writes LastArtwork as a JSON object by hand. fromJson matches each key to its index in
 * options and sends url and mimeType through one shared String adapter and fileCategory through
 * the ContentType adapter. It skips any key it does not recognise. toJson writes the three fields
 * under the same keys, always in the same order.
 */
package com.netease.huajia.order_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ordertype.ContentType

class LastArtworkJsonAdapter(moshi: Moshi) : JsonAdapter<LastArtwork>() {

    /**
     * Indices 0, 1 and 2 here are the cases in fromJson's when, so reordering these names changes
     * which field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("file_url", "mime_type", "file_category"))

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "url")

    private val fileCategoryAdapter: JsonAdapter<ContentType?> =
        moshi.adapter(ContentType::class.java, setOf(), "fileCategory")


    override fun fromJson(reader: JsonReader): LastArtwork {
        // A key that is absent from the JSON leaves its field null, which every field allows, so
        // no missing-property check follows the loop.
        var url: String? = null
        var mimeType: String? = null
        var fileCategory: ContentType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> url = stringAdapter.fromJson(reader)
                1 -> mimeType = stringAdapter.fromJson(reader)
                2 -> fileCategory = fileCategoryAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return LastArtwork(
            url = url,
            mimeType = mimeType,
            fileCategory = fileCategory,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LastArtwork?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("mime_type")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.name("file_category")
        fileCategoryAdapter.toJson(writer, value_.fileCategory)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(33)
        .apply {
            append("GeneratedJsonAdapter(")
            append("LastArtwork")
            append(')')
        }.toString()
}
