/*
 * Reads and writes DonateOrderTipMsgData as a JSON object keyed msg, highlights and order_id.
 * fromJson scans the keys into nullable locals. It rejects a null for either required field as
 * soon as it is read, but rejects a missing required key only after the object ends. highlights
 * may be null or missing, and toJson writes all three keys in the same order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DonateOrderTipMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateOrderTipMsgData>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("msg", "highlights", "order_id")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "desc")

    /**
     * Built from a parameterized List<String> type so that the element type reaches Moshi; the
     * declared type is nullable to match the highlights property.
     */
    private val listAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "highlights")

    private val donateOrderIdAdapter: JsonAdapter<DonateOrderId> =
            moshi.adapter(DonateOrderId::class.java, emptySet(), "donateOrderId")

    override fun fromJson(reader: JsonReader): DonateOrderTipMsgData {
        var desc: String? = null
        var highlights: List<String>? = null
        var donateOrderId: DonateOrderId? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is msg because it comes first in options; its value fills the desc
                // property.
                0 -> {
                    // desc
                    desc = stringAdapter.fromJson(reader)
                    if (desc == null) {
                        throw Util.unexpectedNull("desc", "msg", reader)
                    }
                }
                // There is no null check here, so a JSON null for highlights is accepted and
                // reaches the constructor as null.
                1 -> highlights = listAdapter.fromJson(reader)
                2 -> {
                    // donateOrderId
                    donateOrderId = donateOrderIdAdapter.fromJson(reader)
                    if (donateOrderId == null) {
                        throw Util.unexpectedNull("donateOrderId", "order_id", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"msg":"hi"} reaches this point with donateOrderId still null and throws
        // missingProperty naming order_id.
        return DonateOrderTipMsgData(
                desc = desc ?: throw Util.missingProperty("desc", "msg",
                        reader),
                highlights = highlights,
                donateOrderId = donateOrderId ?: throw Util.missingProperty("donateOrderId",
                        "order_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DonateOrderTipMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("highlights")
        listAdapter.toJson(writer, value_.highlights)
        writer.name("order_id")
        donateOrderIdAdapter.toJson(writer, value_.donateOrderId)
        writer.endObject()
    }

    /**
     * 43 = 21 prefix characters + 21 for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DonateOrderTipMsgData").append(')')
    }
}
