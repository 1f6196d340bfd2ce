/*
 * Decodes and encodes AddWatermarkPayload, whose only field is the required updated_works list.
 * Names that options does not match are skipped together with their values, so extra fields do not
 * stop parsing. The list itself goes to a Moshi list adapter, which applies the UpdatedWork
 * adapter to each element.
 */
package com.netease.huajia.artworks_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AddWatermarkPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddWatermarkPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("updated_works")

    private val updatedWorksAdapter: JsonAdapter<List<AddWatermarkPayload.UpdatedWork>> = moshi.adapter(Types.newParameterizedType(List::class.java, AddWatermarkPayload.UpdatedWork::class.java), emptySet(), "updatedWorks")

    override fun fromJson(reader: JsonReader): AddWatermarkPayload {
        var updatedWorks: List<AddWatermarkPayload.UpdatedWork>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Because updatedWorks is non-null, a JSON null fails here, while an empty array
                // is accepted.
                0 -> updatedWorks = updatedWorksAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("updatedWorks", "updated_works", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without updated_works, such as {}, ends the loop with updatedWorks null and is
        // rejected here.
        return AddWatermarkPayload(
                updatedWorks = updatedWorks ?:
                        throw Util.missingProperty("updatedWorks", "updated_works", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddWatermarkPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updated_works")
        updatedWorksAdapter.toJson(writer, value_.updatedWorks)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AddWatermarkPayload").append(')')
    }
}
