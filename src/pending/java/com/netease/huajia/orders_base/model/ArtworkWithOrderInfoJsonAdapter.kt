/*
 * Reads and writes ArtworkWithOrderInfo as JSON using three shared delegate adapters, one per
 * value type: the six string fields share one, the two long fields share another, and order type
 * uses the int adapter. fromJson collects keys into locals in any order and constructs the object
 * only after the closing brace. toJson emits all nine keys in a fixed order. Every field is
 * required.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkWithOrderInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworkWithOrderInfo>() {
    /**
     * Index positions here map to the branches in fromJson, from id at 0 to target_id at 8;
     * reordering one side without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "file_name", "file_url",
        "file_type", "file_size", "add_time", "order_type", "order_id", "target_id")

    /**
     * The trailing name only labels the adapter lookup; this one instance also serves file_name,
     * file_url, file_type, order_id and target_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Shared by file_size and add_time; Long::class.java here is Kotlin's primitive long class,
     * unlike a javaObjectType lookup.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "fileSize")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "orderType")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ArtworkWithOrderInfo").append(')')
    }


    /**
     * Duplicate keys are not rejected: the later value overwrites the earlier one, and unknown
     * keys are skipped together with their values.
     */
    override fun fromJson(reader: JsonReader): ArtworkWithOrderInfo {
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
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> fileName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fileName", "file_name", reader)

                2 -> fileUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fileUrl", "file_url", reader)

                3 -> fileType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fileType", "file_type", reader)

                // A null file_size is rejected here just like a null string field, since no field
                // of this class is optional.
                4 -> fileSize = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fileSize", "file_size", reader)

                5 -> createTimeSeconds = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("createTimeSeconds", "add_time", reader)

                6 -> orderType = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("orderType", "order_type", reader)

                7 -> orderId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("orderId", "order_id", reader)

                8 -> targetId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("targetId", "target_id", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so a payload lacking both id and target_id reports only
        // id. missingProperty names the Kotlin property and the JSON key, for example
        // createTimeSeconds and add_time.
        return ArtworkWithOrderInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            fileType = fileType ?: throw Util.missingProperty("fileType", "file_type", reader),
            fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
            createTimeSeconds = createTimeSeconds ?: throw
                    Util.missingProperty("createTimeSeconds", "add_time", reader),
            orderType = orderType ?: throw Util.missingProperty("orderType", "order_type",
                reader),
            orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
            targetId = targetId ?: throw Util.missingProperty("targetId", "target_id", reader)
        )
    }


    /**
     * Passing null throws rather than writing a JSON null; callers that need a null use
     * nullSafe(). The key order here is fixed and need not match the input's order.
     */
    override fun toJson(writer: JsonWriter, value_: ArtworkWithOrderInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("file_name")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("file_type")
        stringAdapter.toJson(writer, value_.fileType)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("add_time")
        longAdapter.toJson(writer, value_.createTimeSeconds)
        writer.name("order_type")
        intAdapter.toJson(writer, value_.orderType)
        writer.name("order_id")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("target_id")
        stringAdapter.toJson(writer, value_.targetId)
        writer.endObject()
    }
}
