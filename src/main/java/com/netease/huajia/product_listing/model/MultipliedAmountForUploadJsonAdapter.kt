/*
 * Reads and writes MultipliedAmountForUpload as a JSON object with the keys id, content and
 * multiple. Recognised names fill nullable locals and unknown ones are skipped. content and
 * multiple must both be present and non-null, while id may be absent or null. No constructor
 * defaults exist, so the instance is built directly.
 */
package com.netease.huajia.product_listing.model

import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class MultipliedAmountForUploadJsonAdapter(moshi: Moshi) : JsonAdapter<MultipliedAmountForUpload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "multiple")

    private val idAdapter: JsonAdapter<PremiumService.MultipliedAmountItem.ID?> = moshi.adapter<PremiumService.MultipliedAmountItem.ID?>(PremiumService.MultipliedAmountItem.ID::class.java, emptySet(), "id")

    /**
     * One String adapter serves both content and multiple, since both are non-null String
     * properties.
     */
    private val contentAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): MultipliedAmountForUpload {
        var id: PremiumService.MultipliedAmountItem.ID? = null
        var content: String? = null
        // multiple stays a String through parsing; this adapter does no numeric conversion.
        var multiple: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                1 -> content = contentAdapter.fromJson(reader) ?:
                        throw unexpectedNull("content", "content", reader)
                // A JSON null for multiple throws with the property name multiple, while a missing
                // key is caught after the loop.
                2 -> multiple = contentAdapter.fromJson(reader) ?:
                        throw unexpectedNull("multiple", "multiple", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MultipliedAmountForUpload(
            id = id,
            content = content ?: throw missingProperty("content", "content", reader),
            multiple = multiple ?: throw missingProperty("multiple", "multiple", reader)
        )
    }

    /**
     * Throws on a null value instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MultipliedAmountForUpload?) {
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
     * A capacity of 47 is the exact length of GeneratedJsonAdapter(MultipliedAmountForUpload).
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("MultipliedAmountForUpload").append(')')
    }
}
