/*
 * Converts ProjectWorkAddRequest to and from a JSON object keyed file_name, file_size, work_url
 * and work_type. fromJson collects each known value into a local and discards unknown keys. It
 * builds the request only once the object closes. toJson writes all four keys in that fixed order.
 * file_size may be absent or null, while the other three are required.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class ProjectWorkAddRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectWorkAddRequest>() {
    /**
     * The position of each key in this list is the branch number that selectName yields in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_name", "file_size",
        "work_url", "work_type")

    /**
     * Shared by file_name and work_url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fileName")

    /**
     * Nullable Long, so a missing or null file_size simply leaves size null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "size")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "type")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ProjectWorkAddRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectWorkAddRequest {
        var fileName: String? = null
        var size: Long? = null
        var url: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    fileName = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here with a JsonDataException
                    // that names both the property and the JSON key.
                    if (fileName == null) {
                        throw Util.unexpectedNull("fileName", "file_name", reader)
                    }
                }
                1 -> size = longAdapter.fromJson(reader)
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "work_url", reader)
                    }
                }
                3 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "work_type", reader)
                    }
                }
            }
        }
        // A missing key can only be detected after the whole object is read. For example,
        // {"file_name":"a","work_url":"b"} gets through the loop and then throws missingProperty
        // for work_type below.
        reader.endObject()
        return ProjectWorkAddRequest(
                fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
                size = size,
                url = url ?: throw Util.missingProperty("url", "work_url", reader),
                type = type ?: throw Util.missingProperty("type", "work_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectWorkAddRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_name")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.size)
        writer.name("work_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("work_type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
