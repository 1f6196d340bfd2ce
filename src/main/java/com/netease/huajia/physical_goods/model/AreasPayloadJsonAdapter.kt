/*
 * Reads and writes the top-level areas object, whose only recognised key is provinces. The list
 * itself goes through a Moshi list adapter, which uses the Province adapter for each element.
 * Unknown keys are skipped, and a provinces value that is absent or null makes the parse fail.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AreasPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AreasPayload>() {
    /**
     * Options pre-encodes the key, so selectName returns 0 for provinces and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("provinces")

    private val provincesAdapter: JsonAdapter<List<AreasPayload.Province>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AreasPayload.Province::class.java),
            emptySet(),
            "provinces",
        )

    override fun fromJson(reader: JsonReader): AreasPayload {
        var provinces: List<AreasPayload.Province>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here. A key that never appears is caught
                    // only after the loop. If the key appears twice, the later value overwrites
                    // the earlier one.
                    provinces = provincesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provinces", "provinces", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input such as {"other":1}, the loop skips the single key and leaves provinces null,
        // so construction throws missingProperty.
        return AreasPayload(provinces ?: throw Util.missingProperty("provinces", "provinces", reader))
    }

    override fun toJson(
        writer: JsonWriter,
        value: AreasPayload?,
    ) {
        if (value == null) {
            // Writing refuses a null value instead of emitting JSON null; wrapping this adapter
            // with nullSafe() is what allows nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("provinces")
        provincesAdapter.toJson(writer, value.provinces)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AreasPayload"})"
}
