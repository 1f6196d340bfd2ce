/*
 * Converts OrderParamsForMultipleImport to and from JSON. fromJson scans the object's keys into
 * local variables through per-field delegate adapters and then builds the object. toJson writes
 * the five keys back in a fixed order. Name and files must be present and non-null; the other
 * three accept either null or absence.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import importing.ImportSource

class OrderParamsForMultipleImportJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderParamsForMultipleImport>() {
    /**
     * selectName returns the index of a key in this list, so the order here must match the
     * numbered branches in fromJson; keys outside the list give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "price", "order_id",
        "import_from", "files")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * javaObjectType asks Moshi for the boxed Long adapter, which is what lets a JSON null price
     * come back as null.
     */
    private val priceCentsAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "priceCents")

    private val orderIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "orderId")

    private val importFromAdapter: JsonAdapter<ImportSource?> =
        moshi.adapter(ImportSource::class.java, emptySet(), "importFrom")

    private val filesAdapter: JsonAdapter<List<GoodsCoverUploadParams>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GoodsCoverUploadParams::class.java), emptySet(),
        "files")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("OrderParamsForMultipleImport").append(')')
    }


    override fun fromJson(reader: JsonReader): OrderParamsForMultipleImport {
        var name: String? = null
        var priceCents: Long? = null
        var orderId: String? = null
        var importFrom: ImportSource? = null
        var files: List<GoodsCoverUploadParams>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a null value fails here at once with unexpectedNull,
                // which names both the Kotlin property and the JSON key.
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> priceCents = priceCentsAdapter.fromJson(reader)
                2 -> orderId = orderIdAdapter.fromJson(reader)
                3 -> importFrom = importFromAdapter.fromJson(reader)
                4 -> files = filesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("files",
                    "files", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields still null here were never seen. For example, {"name":"a"} with no files
        // key fails with missingProperty for files, while optional fields simply stay null.
        return OrderParamsForMultipleImport(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            files = files ?: throw Util.missingProperty("files", "files", reader),
            priceCents = priceCents,
            orderId = orderId,
            importFrom = importFrom,
        )
    }


    /**
     * Nullable fields are still handed to the writer; whether their keys appear for a null value
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: OrderParamsForMultipleImport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("price")
        priceCentsAdapter.toJson(writer, value_.priceCents)
        writer.name("order_id")
        orderIdAdapter.toJson(writer, value_.orderId)
        writer.name("import_from")
        importFromAdapter.toJson(writer, value_.importFrom)
        writer.name("files")
        filesAdapter.toJson(writer, value_.files)
        writer.endObject()
    }
}
