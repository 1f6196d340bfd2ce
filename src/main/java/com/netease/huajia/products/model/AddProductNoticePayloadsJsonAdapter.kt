/*
 * Reads and writes AddProductNoticePayloads as a JSON object whose only key, "show_text", is
 * required and must not be null. fromJson fails in two different ways: an explicit null fails at
 * once, while an absent key is reported only after the whole object has been read. Other keys are
 * skipped. toJson refuses a null model.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddProductNoticePayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddProductNoticePayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("show_text")

    /**
     * Although the type is non-null String, a JSON null still comes back as null, which is why the
     * read in fromJson needs an elvis check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "showText")

    override fun toString(): String = "GeneratedJsonAdapter(AddProductNoticePayloads)"

    override fun fromJson(reader: JsonReader): AddProductNoticePayloads {
        reader.beginObject()
        var showText: String? = null

        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // {"show_text": null} throws unexpectedNull here, before the rest of the object is
                // read.
                0 -> showText = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("showText", "show_text", reader)
            }
        }

        reader.endObject()
        // A null here means the key never appeared; for example, {"other": 1} reaches this point
        // and throws missingProperty.
        return if (showText == null) {
            throw Util.missingProperty("showText", "show_text", reader)
        } else AddProductNoticePayloads(showText)
    }

    override fun toJson(writer: JsonWriter, value_: AddProductNoticePayloads?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("show_text")
        stringAdapter.toJson(writer, value_.showText)
        writer.endObject()
    }
}
