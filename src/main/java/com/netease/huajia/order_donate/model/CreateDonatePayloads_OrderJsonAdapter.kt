/*
 * Maps CreateDonatePayloads.Order to a JSON object with a single "id" key holding the donate order
 * id, written by whatever adapter Moshi supplies for DonateOrderId. Both error helpers receive the
 * Kotlin name donateOrderId and the JSON name "id", so their messages name both.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateDonatePayloads_OrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreateDonatePayloads.Order>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val donateOrderIdAdapter: JsonAdapter<DonateOrderId> =
        moshi.adapter(DonateOrderId::class.java, emptySet(), "donateOrderId")

    override fun fromJson(reader: JsonReader): CreateDonatePayloads.Order {
        var donateOrderId: DonateOrderId? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Any key other than "id" returns -1 and is skipped together with its value. For
            // example, {"id": x, "extra": 1} yields an Order built from x alone.
            when (reader.selectName(options)) {
                0 -> donateOrderId = donateOrderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "donateOrderId",
                    "id", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching this point without having seen "id" throws missingProperty; a null that was
        // present was already rejected inside the loop.
        return CreateDonatePayloads.Order(
            donateOrderId = donateOrderId ?: throw Util.missingProperty("donateOrderId", "id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: CreateDonatePayloads.Order?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        donateOrderIdAdapter.toJson(writer, value.donateOrderId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CreateDonatePayloads.Order" + ")"
    }
}
