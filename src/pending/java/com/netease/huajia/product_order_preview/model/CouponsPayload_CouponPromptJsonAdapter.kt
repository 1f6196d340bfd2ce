/*
 * Reads and writes CouponsPayload.CouponPrompt as a JSON object with title and description keys,
 * both handled by one String adapter. fromJson applies no null or presence checks. Absent keys
 * leave the property null, and unknown keys are skipped.
 */
package com.netease.huajia.product_order_preview.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CouponsPayload_CouponPromptJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CouponsPayload.CouponPrompt>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): CouponsPayload.CouponPrompt {
        reader.beginObject()
        var title: String? = null
        var description: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A duplicated key keeps its last value. Indices 0 and 1 follow the order in
                // options.
                0 -> title = stringAdapter.fromJson(reader)

                1 -> description = stringAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":"x"} yields title x and description null.
        return CouponsPayload.CouponPrompt(title = title, description = description)
    }

    override fun toJson(
        writer: JsonWriter,
        value: CouponsPayload.CouponPrompt?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    override fun toString(): String {
        // 49 is the exact length of GeneratedJsonAdapter(CouponsPayload.CouponPrompt): 21 + 27 + 1
        // characters.
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("CouponsPayload.CouponPrompt").append(')')
        }
    }
}
