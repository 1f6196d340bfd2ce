/*
 * Decodes and encodes the showcase settings object, whose single required key
 * "is_item_price_shown" becomes showGoodsPrice. It uses the same scan-then-validate steps as the
 * payload adapter that relies on it. Unknown keys are skipped, and both an explicit null and an
 * absent key end in an exception.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClosetGoodsDetailPayloads_ClosetInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetGoodsDetailPayloads.ClosetInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_item_price_shown")

    /**
     * javaPrimitiveType asks Moshi for the primitive boolean adapter, yet its fromJson result is
     * still typed Boolean?, which is why fromJson checks for null below.
     */
    private val showGoodsPriceAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "showGoodsPrice",
        )

    override fun fromJson(reader: JsonReader): ClosetGoodsDetailPayloads.ClosetInfo {
        var showGoodsPrice: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 ->
                    showGoodsPrice =
                        this.showGoodsPriceAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "showGoodsPrice",
                            "is_item_price_shown",
                            reader,
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"is_item_price_shown":false,"x":1} gives showGoodsPrice = false after "x"
        // is skipped, while {} throws here with the property and key named.
        return ClosetGoodsDetailPayloads.ClosetInfo(
            showGoodsPrice =
                showGoodsPrice ?: throw Util.missingProperty(
                    "showGoodsPrice",
                    "is_item_price_shown",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ClosetGoodsDetailPayloads.ClosetInfo?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("is_item_price_shown")
        this.showGoodsPriceAdapter.toJson(writer, value_.showGoodsPrice)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(58) {
            append("GeneratedJsonAdapter(")
            append("ClosetGoodsDetailPayloads.ClosetInfo")
            append(')')
        }
}
