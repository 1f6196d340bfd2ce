/*
 * Converts SelfRecommendImage to and from a JSON object whose only known key is file_url, using a
 * String adapter taken from the Moshi instance. Reading ignores every other key and builds the
 * object only once the closing brace has been consumed.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SelfRecommendImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfRecommendImage>() {
    /**
     * Index 0 is file_url; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "fileUrl")

    /**
     * A null value throws; wrap this adapter with nullSafe to write nulls.
     */
    override fun toJson(writer: JsonWriter, value: SelfRecommendImage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SelfRecommendImage {
        reader.beginObject()
        var fileUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for file_url fails here, and the error names both the property
                // and the key.
                0 -> fileUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the unknown value as well keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent file_url fails only after the whole object is read, so {} throws here.
        return SelfRecommendImage(
                fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader)
        )
    }

    /**
     * Capacity 40 exactly fits "GeneratedJsonAdapter(" (21), "SelfRecommendImage" (18) and ")"
     * (1).
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SelfRecommendImage").append(')')
    }
}
