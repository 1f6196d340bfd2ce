/*
 * Converts GoodsPublishedResultPayload to and from a JSON object whose only known key, shop_goods,
 * holds the nested Goods. An adapter obtained from moshi for GoodsPublishedResultPayload.Goods
 * parses and writes the nested object. Any other key is skipped. shop_goods is required: a JSON
 * null throws unexpectedNull inside the loop, and an absent key throws missingProperty when the
 * result is built.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoodsPublishedResultPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<GoodsPublishedResultPayload>() {
    private val options: Options = Options.of("shop_goods")

    private val goodsAdapter: JsonAdapter<GoodsPublishedResultPayload.Goods> = moshi.adapter(
            GoodsPublishedResultPayload.Goods::class.java, emptySet(), "goods")

    override fun fromJson(reader: JsonReader): GoodsPublishedResultPayload {
        var goods: GoodsPublishedResultPayload.Goods? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example {"shop_goods": {"id": "7"}, "x": 1} yields goods with id 7 and skips
                // x.
                0 -> goods = goodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goods",
                        "shop_goods", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return GoodsPublishedResultPayload(
                goods= goods ?: throw Util.missingProperty("goods", "shop_goods", reader))
    }

    override fun toJson(writer: JsonWriter, value: GoodsPublishedResultPayload?) {
        // A null payload throws rather than being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("shop_goods")
        goodsAdapter.toJson(writer, value.goods)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GoodsPublishedResultPayload)"
    }
}
