/*
 * Converts IMUploadStorageData to and from a three-key JSON object. One nullable String adapter
 * from Moshi serves all three fields because they share a type. fromJson fills locals by key
 * position and builds the object at the end, while toJson emits the keys in declaration order.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IMUploadStorageDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IMUploadStorageData>() {
    /**
     * Positions 0, 1 and 2 here map to filePath, coverFilePath and uriString in fromJson, so
     * reordering this list without the branches would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_path",
            "cover_file_path", "uri_string")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "filePath")

    override fun fromJson(reader: JsonReader): IMUploadStorageData {
        var filePath: String? = null
        var coverFilePath: String? = null
        var uriString: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order and absent ones stay null, so {"uri_string": "x"} sets
            // only uriString.
            when (reader.selectName(options)) {
                0 -> filePath = nullableStringAdapter.fromJson(reader)
                1 -> coverFilePath = nullableStringAdapter.fromJson(reader)
                2 -> uriString = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IMUploadStorageData(
                filePath = filePath,
                coverFilePath = coverFilePath,
                uriString = uriString,
        )
    }

    /**
     * A null object throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, `value_`: IMUploadStorageData?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_path")
        nullableStringAdapter.toJson(writer, `value_`.filePath)
        writer.name("cover_file_path")
        nullableStringAdapter.toJson(writer, `value_`.coverFilePath)
        writer.name("uri_string")
        nullableStringAdapter.toJson(writer, `value_`.uriString)
        writer.endObject()
    }

    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("IMUploadStorageData")
            .append(')')
    }
}
