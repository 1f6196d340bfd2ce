/*
 * Reads and writes AutoDeliveryFile as a flat JSON object with six required keys. fromJson keeps
 * one nullable local per field and fills them in whatever order the keys arrive, matching names
 * through the options table. It then checks that each local was set before calling the
 * constructor. toJson always writes all six keys in a fixed order. Four fields share one String
 * adapter and two share one primitive long adapter, both taken from Moshi when the adapter is
 * built.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AutoDeliveryFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AutoDeliveryFile>() {
    /**
     * selectName returns the position of a matching name here, so 0 to 5 must stay in step with
     * the when branches. For example, "file_size" gives 4, which fills fileSize.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "file_name", "file_url", "file_type", "file_size", "add_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Uses the primitive long type, so the adapter never sees a boxed null type. A JSON null still
     * comes back as null and is rejected below.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "fileSize")

    override fun fromJson(reader: JsonReader): AutoDeliveryFile {
        var id: String? = null
        var fileName: String? = null
        var fileUrl: String? = null
        var fileType: String? = null
        // These locals are nullable so that "not seen yet" can be told apart from a real value
        // until the object ends.
        var fileSize: Long? = null
        var createTimeSeconds: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    fileName = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fileName", "file_name", reader)
                }
                2 -> {
                    fileUrl = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fileUrl", "file_url", reader)
                }
                3 -> {
                    fileType = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fileType", "file_type", reader)
                }
                4 -> {
                    fileSize = this.longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fileSize", "file_size", reader)
                }
                5 -> {
                    // The JSON key add_time feeds createTimeSeconds, and both names appear in its
                    // error messages.
                    createTimeSeconds = this.longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("createTimeSeconds", "add_time", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be consumed before the value, otherwise the reader would still
                    // be positioned on the unknown key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each elvis throws a missing-property error naming both the Kotlin and JSON names, so the
        // constructor only runs once all six keys were present.
        return AutoDeliveryFile(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            fileType = fileType ?: throw Util.missingProperty("fileType", "file_type", reader),
            fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
            createTimeSeconds = createTimeSeconds ?: throw
                Util.missingProperty("createTimeSeconds", "add_time", reader)
        )
    }

    /**
     * A null top-level value is refused here. The message points callers to nullSafe() for writing
     * nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: AutoDeliveryFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("file_name")
        this.stringAdapter.toJson(writer, value_.fileName)
        writer.name("file_url")
        this.stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("file_type")
        this.stringAdapter.toJson(writer, value_.fileType)
        writer.name("file_size")
        this.longAdapter.toJson(writer, value_.fileSize)
        writer.name("add_time")
        this.longAdapter.toJson(writer, value_.createTimeSeconds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AutoDeliveryFile)"
    }
}
