/*
 * Converts IMDownloadStorageData to and from a one-key JSON object, delegating the "uri_string"
 * value to a nullable String adapter from Moshi. Reading tolerates extra keys and a missing key,
 * while writing always names "uri_string".
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IMDownloadStorageDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IMDownloadStorageData>() {
    /**
     * selectName returns 0 for "uri_string" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri_string")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "uriString")

    override fun fromJson(reader: JsonReader): IMDownloadStorageData {
        var uriString: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key appears more than once, the last value read is kept.
                0 -> uriString = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IMDownloadStorageData(
                uriString = uriString,
        )
    }

    /**
     * Throws on a null object rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, `value_`: IMDownloadStorageData?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri_string")
        nullableStringAdapter.toJson(writer, `value_`.uriString)
        writer.endObject()
    }

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("IMDownloadStorageData")
            .append(')')
    }
}
