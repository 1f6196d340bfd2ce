/*
 * Reads and writes BillForStatus as a JSON object whose only required key, status, is delegated to
 * the PayStatus adapter. That adapter is obtained from Moshi when this adapter is built. fromJson
 * therefore decides only which key to read and whether a value was present. How a status value is
 * parsed or written is left to the delegate. Unknown keys are skipped.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.payment.PayStatus

class BillForStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BillForStatus>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    /**
     * Whatever Moshi resolves for PayStatus performs the actual conversion. Its failures on
     * unreadable values propagate out of fromJson.
     */
    private val payStatusAdapter: JsonAdapter<PayStatus> =
        moshi.adapter(PayStatus::class.java, emptySet(), "payStatus")

    override fun fromJson(reader: JsonReader): BillForStatus {
        var payStatus: PayStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A null result from the delegate, such as from JSON null, throws an
                    // unexpected-null error naming payStatus and status.
                    payStatus = this.payStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "payStatus",
                        "status", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing status key throws after the object has closed, since BillForStatus has no
        // default.
        return BillForStatus(
            payStatus = payStatus ?: throw Util.missingProperty("payStatus", "status", reader)
        )
    }

    /**
     * Writing null is refused with an exception rather than emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: BillForStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        this.payStatusAdapter.toJson(writer, value_.payStatus)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BillForStatus)"
    }
}
