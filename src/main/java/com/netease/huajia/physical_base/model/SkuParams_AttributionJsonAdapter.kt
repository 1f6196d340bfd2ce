/*
 * Maps an attribute JSON object with title and value onto SkuParams.Attribution, where value
 * becomes shownValue. Both names are required strings, read and written by the one String adapter
 * held in titleAdapter.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SkuParams_AttributionJsonAdapter(moshi: Moshi) : JsonAdapter<SkuParams.Attribution>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * For each field, a JSON null throws unexpectedNull naming both the Kotlin property and the
     * JSON name, such as shownValue and value. A missing key throws missingProperty only after
     * endObject, when the object is built. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): SkuParams.Attribution {
        reader.beginObject()
        var title: String? = null
        var shownValue: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 ->
                    shownValue = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shownValue",
                        "value", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SkuParams.Attribution(title = title ?: throw Util.missingProperty("title", "title",
            reader), shownValue = shownValue ?: throw Util.missingProperty("shownValue", "value",
            reader))
    }

    override fun toJson(writer: JsonWriter, value_: SkuParams.Attribution?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes title then value, in the order of options.
        writer.beginObject()
        writer.name("title")
        this.titleAdapter.toJson(writer, value_.title)
        writer.name("value")
        this.titleAdapter.toJson(writer, value_.shownValue)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SkuParams.Attribution" + ")"
    }
}
