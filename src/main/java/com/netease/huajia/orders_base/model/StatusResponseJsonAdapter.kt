/*
 * Reads and writes a StatusResponse as a JSON object whose "pay_order" member holds the bill and
 * whose "pay_fail_msg" member holds an optional failure message. fromJson walks the object key by
 * key and matches each name against options, so the returned index picks the field and its
 * adapter; it builds the result only once the object is closed. toJson writes both keys in a fixed
 * order.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatusResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatusResponse>() {
    /**
     * selectName returns a position in this list, and positions 0 and 1 are the branch numbers in
     * fromJson, so the two must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pay_order", "pay_fail_msg")

    private val billAdapter: JsonAdapter<BillForStatus> =
        moshi.adapter(BillForStatus::class.java, emptySet(), "bill")

    private val failMsgAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "failMsgDM")

    override fun fromJson(reader: JsonReader): StatusResponse {
        var bill: BillForStatus? = null
        var failMsg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. An explicit JSON null for pay_order
                // fails here, while an absent key fails only after the loop.
                0 -> bill = billAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bill", "pay_order", reader)
                1 -> failMsg = failMsgAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // failMsgDM is left null when pay_fail_msg is absent or null, because only bill is
        // required.
        return StatusResponse(
            bill = bill ?: throw Util.missingProperty("bill", "pay_order", reader),
            failMsgDM = failMsg
        )
    }

    override fun toJson(writer: JsonWriter, value: StatusResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_order")
        billAdapter.toJson(writer, value.bill)
        writer.name("pay_fail_msg")
        failMsgAdapter.toJson(writer, value.failMsgDM)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 36 is exactly 21 + 14 + 1, the lengths of the three appended parts.
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("StatusResponse")
            .append(')').toString()
    }
}
