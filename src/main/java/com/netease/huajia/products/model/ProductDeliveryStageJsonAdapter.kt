/*
 * Reads and writes ProductDeliveryStage as a JSON object with keys name and pay_percent. Both
 * values are strings, so one Moshi string adapter serves both. fromJson skips unknown keys and
 * throws on a JSON null or a missing key for either property.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDeliveryStageJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDeliveryStage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name", "pay_percent")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    override fun fromJson(reader: JsonReader): ProductDeliveryStage {
        // Both stay null until their key is read; a repeated key overwrites the earlier value.
        var name: String? = null
        var percent: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                1 -> percent = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("percent", "pay_percent", reader)
            }
        }
        reader.endObject()

        // Missing keys are detected only here, after the whole object has been consumed.
        return ProductDeliveryStage(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            percent = percent ?: throw Util.missingProperty("percent", "pay_percent", reader)
        )
    }

    override fun toJson(writer: JsonWriter, stage: ProductDeliveryStage?) {
        // Null input throws rather than writing a JSON null; nullSafe() wraps the adapter for
        // nullable values.
        if (stage == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, stage.name)
        writer.name("pay_percent")
        stringAdapter.toJson(writer, stage.percent)
        writer.endObject()
    }

    override fun toString(): String {
        // 42 = 21 for the prefix + 20 for the class name + 1 for the parenthesis.
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(").append("ProductDeliveryStage").append(')')
        return sb.toString()
    }
}
