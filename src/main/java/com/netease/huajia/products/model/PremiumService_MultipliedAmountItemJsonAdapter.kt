/*
 * Converts PremiumService.MultipliedAmountItem to and from a JSON object with the required keys
 * id, content and multiple. The multiple value is kept as a string, so one String adapter reads
 * and writes both content and multiple. fromJson collects values in local variables and skips
 * unknown keys. It builds the item only after confirming that all three keys appeared with
 * non-null values.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
class PremiumService_MultipliedAmountItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PremiumService.MultipliedAmountItem>() {
    /**
     * The selectName indices are 0 id, 1 content and 2 multiple, and the when branches must follow
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "multiple")

    private val idAdapter: JsonAdapter<PremiumService.MultipliedAmountItem.ID> =
        moshi.adapter(
            PremiumService.MultipliedAmountItem.ID::class.java,
            emptySet(),
            "id",
        )

    /**
     * This adapter is also used for the multiple key, because that value is kept as a string as
     * well.
     */
    private val contentAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): PremiumService.MultipliedAmountItem {
        var id: PremiumService.MultipliedAmountItem.ID? = null
        var content: String? = null
        var multiple: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    content = contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                2 -> {
                    // The value is stored as text, and no numeric parsing of the multiple happens
                    // here.
                    multiple = contentAdapter.fromJson(reader)
                    if (multiple == null) {
                        throw Util.unexpectedNull("multiple", "multiple", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is known only after endObject; for example, an object with just id and content
        // reaches this point with multiple still null and fails.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (multiple == null) {
            throw Util.missingProperty("multiple", "multiple", reader)
        }
        return PremiumService.MultipliedAmountItem(
            id = id,
            content = content,
            multiple = multiple,
        )
    }

    /**
     * Writes id, content and multiple in that order, and a null item throws before anything is
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: PremiumService.MultipliedAmountItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.name("multiple")
        contentAdapter.toJson(writer, value_.multiple)
        writer.endObject()
    }

    /**
     * The capacity of 57 is the exact result length: 21 + 35 + 1.
     */
    override fun toString(): String =
        buildString(57) {
            append("GeneratedJsonAdapter(").append("PremiumService.MultipliedAmountItem").append(')')
        }
}
