/*
 * Reads and writes ClosetGoodsDetailPayloads as a JSON object with two required keys, and hands
 * each value to a nested adapter taken from the Moshi instance at construction. fromJson collects
 * both values while scanning keys in any order, then builds the payload. toJson always writes
 * "item" and then "showcase", in that fixed order.
 */
package com.netease.huajia.closet.model

import com.netease.huajia.closet_base.model.ClosetGoodsDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClosetGoodsDetailPayloadsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetGoodsDetailPayloads>() {
    /**
     * The key order here sets the indices that selectName returns: 0 for "item", 1 for "showcase"
     * and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("item", "showcase")

    private val closetGoodsDetailAdapter: JsonAdapter<ClosetGoodsDetail> =
        moshi.adapter(
            ClosetGoodsDetail::class.java,
            emptySet(),
            "closetGoodsDetail",
        )

    private val closetInfoAdapter: JsonAdapter<ClosetGoodsDetailPayloads.ClosetInfo> =
        moshi.adapter(
            ClosetGoodsDetailPayloads.ClosetInfo::class.java,
            emptySet(),
            "closetInfo",
        )

    override fun fromJson(reader: JsonReader): ClosetGoodsDetailPayloads {
        // Both locals start null, so after the loop a null means the key never appeared; a
        // repeated key simply overwrites the earlier value.
        var closetGoodsDetail: ClosetGoodsDetail? = null
        var closetInfo: ClosetGoodsDetailPayloads.ClosetInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 ->
                    closetGoodsDetail =
                        this.closetGoodsDetailAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "closetGoodsDetail",
                            "item",
                            reader,
                        )
                1 ->
                    closetInfo =
                        this.closetInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("closetInfo", "showcase", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value unread; skipValue discards all of it,
                    // nested content included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"showcase":{"is_item_price_shown":true}} fails here because "item" was
        // absent, while {"item":null} already failed inside the loop as an unexpected null.
        return ClosetGoodsDetailPayloads(
            closetGoodsDetail =
                closetGoodsDetail ?: throw Util.missingProperty("closetGoodsDetail", "item", reader),
            closetInfo =
                closetInfo ?: throw Util.missingProperty("closetInfo", "showcase", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ClosetGoodsDetailPayloads?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("item")
        this.closetGoodsDetailAdapter.toJson(writer, value_.closetGoodsDetail)
        writer.name("showcase")
        this.closetInfoAdapter.toJson(writer, value_.closetInfo)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(")
            append("ClosetGoodsDetailPayloads")
            append(')')
        }
}
