/*
 * Maps ArtworkFileForSubmit to and from a one-key JSON object {"file_url": ...}, ignoring any
 * other keys when reading.
 */
package com.netease.huajia.solvenor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkFileForSubmitJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtworkFileForSubmit>() {

    private val options = JsonReader.Options.of("file_url")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): ArtworkFileForSubmit {
        reader.beginObject()
        var url: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null file_url fails immediately, and a missing one fails after the object
                // closes, so both cases raise an error and url is never null.
                0 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "file_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtworkFileForSubmit(
            url = url ?: throw Util.missingProperty("url", "file_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtworkFileForSubmit?) {
        // A null value is refused; otherwise exactly the one key is emitted, which fromJson reads
        // back.
        @Suppress("NAME_SHADOWING") val value = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("file_url")
        urlAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * The 42 only presizes the builder; the resulting text is always the same.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ArtworkFileForSubmit").append(')')
    }
}
