/*
 * Reads and writes a ProductOrderPauseCountdownMsgData.ProductOrder as a JSON object with one
 * required string "id", using a String adapter taken from the Moshi instance. fromJson scans the
 * object's keys, keeps "id" and skips every other key together with its value, then builds the
 * object; toJson writes back the single "id" pair.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductOrderPauseCountdownMsgData_ProductOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductOrderPauseCountdownMsgData.ProductOrder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val idAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    override fun toString(): String = buildString(68) {
            append("GeneratedJsonAdapter(").append("ProductOrderPauseCountdownMsgData.ProductOrder").append(')')
        }

    override fun fromJson(reader: JsonReader): ProductOrderPauseCountdownMsgData.ProductOrder {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "id" fails here with unexpectedNull; if "id" appears
                // twice, the later value wins.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after the whole object is read, so an absent "id" fails with
        // missingProperty at the object's end.
        return ProductOrderPauseCountdownMsgData.ProductOrder(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductOrderPauseCountdownMsgData.ProductOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
