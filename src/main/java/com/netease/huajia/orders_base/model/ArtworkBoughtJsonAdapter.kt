/*
 * Converts ArtworkBought to and from a flat JSON object of nine keys, with one shared adapter each
 * for String, long and int. fromJson keeps each key's value in a nullable local, where null means
 * not yet seen, so a repeated key keeps its last value. The object is built only after endObject.
 * An explicit JSON null fails at once, and an absent key fails at construction. toJson always
 * writes all nine keys.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ArtworkBoughtJsonAdapter(moshi: Moshi) : JsonAdapter<ArtworkBought>() {

    /**
     * Each name's index is what selectName returns and what the matching when branch in fromJson
     * expects; reordering this list without renumbering the branches would fill the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "file_name",
        "file_url", "file_type", "file_size", "add_time", "order_type", "order_id", "target_id")

    /**
     * This one adapter serves all six string fields: id, fileName, fileUrl, fileType, orderId and
     * targetId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This adapter is shared by fileSize and createTimeSeconds.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "fileSize")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "orderType")

    /**
     * Example: an object that has every key but target_id leaves targetId null after the loop, so
     * construction throws missingProperty naming targetId and target_id.
     */
    override fun fromJson(reader: JsonReader): ArtworkBought {
        var id: String? = null
        var fileName: String? = null
        var fileUrl: String? = null
        var fileType: String? = null
        var fileSize: Long? = null
        var createTimeSeconds: Long? = null
        var orderType: Int? = null
        var orderId: String? = null
        var targetId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Key order inside the JSON object does not matter, because each branch is chosen by
            // name.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
                    "file_name", reader)
                2 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
                    "file_url", reader)
                3 -> fileType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
                    "file_type", reader)
                4 -> fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
                    "file_size", reader)
                5 -> createTimeSeconds = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createTimeSeconds", "add_time", reader)
                6 -> orderType = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderType", "order_type", reader)
                7 -> orderId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderId", "order_id", reader)
                8 -> targetId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("targetId", "target_id", reader)
                -1 -> {
                    // Skipping both the name and its value keeps unknown or future server keys
                    // from breaking the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments follow the constructor's positional order, which matches the order of options.
        return ArtworkBought(
            id ?: throw Util.missingProperty("id", "id", reader),
            fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
            fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            fileType ?: throw Util.missingProperty("fileType", "file_type", reader),
            fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
            createTimeSeconds ?: throw Util.missingProperty("createTimeSeconds", "add_time", reader),
            orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
            orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
            targetId ?: throw Util.missingProperty("targetId", "target_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtworkBought?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and none is ever omitted, because every
        // property is non-null.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("file_name")
        stringAdapter.toJson(writer, value.fileName)
        writer.name("file_url")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.name("file_type")
        stringAdapter.toJson(writer, value.fileType)
        writer.name("file_size")
        longAdapter.toJson(writer, value.fileSize)
        writer.name("add_time")
        longAdapter.toJson(writer, value.createTimeSeconds)
        writer.name("order_type")
        intAdapter.toJson(writer, value.orderType)
        writer.name("order_id")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("target_id")
        stringAdapter.toJson(writer, value.targetId)
        writer.endObject()
    }

    /**
     * Capacity 35 is the exact result length: 21 characters of prefix, 13 of the class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ArtworkBought").append(')')
    }
}
