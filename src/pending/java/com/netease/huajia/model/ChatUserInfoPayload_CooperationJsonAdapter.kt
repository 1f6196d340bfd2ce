/*
 * Converts ChatUserInfoPayload.Cooperation to and from a JSON object with the keys "order_id" and
 * "order_type". Reading walks the object's keys once and matches each one by index against the
 * options table. It hands each value to a per-field adapter obtained from Moshi, and builds the
 * Cooperation only after the object is closed. Writing emits both keys in a fixed order through
 * the same adapters.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.order.OrderTypeSealed
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatUserInfoPayload_CooperationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatUserInfoPayload.Cooperation>() {
    /**
     * The when branches in fromJson rely on this order, since selectName returns 0 for "order_id"
     * and 1 for "order_type"; reordering these strings means renumbering those branches.
     */
    private val options: Options = Options.of("order_id", "order_type")

    private val orderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "orderId")

    private val orderTypeAdapter: JsonAdapter<OrderTypeSealed> =
        moshi.adapter(OrderTypeSealed::class.java, emptySet(), "orderType")

    public override fun fromJson(reader: JsonReader): ChatUserInfoPayload.Cooperation {
        var _reader: JsonReader = reader
        var orderId: String? = null
        var orderType: OrderTypeSealed? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // A JSON null for either key throws at once, naming both the Kotlin property and
                // the JSON key; a repeated key simply overwrites the earlier value.
                0 -> orderId = orderIdAdapter.fromJson(_reader) ?: throw
                        Util.unexpectedNull("orderId", "order_id", _reader)
                1 -> orderType = orderTypeAdapter.fromJson(_reader) ?: throw
                        Util.unexpectedNull("orderType", "order_type", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A key that never appeared leaves its local null, so construction throws missingProperty;
        // for example {"order_id":"7"} fails on orderType.
        return ChatUserInfoPayload.Cooperation(
            orderId = orderId ?: throw Util.missingProperty("orderId",
                "order_id", _reader),
            orderType = orderType ?: throw Util.missingProperty("orderType",
                "order_type", _reader)
        )
    }

    /**
     * A null value is rejected rather than written as JSON null, so callers that need null output
     * must wrap this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: ChatUserInfoPayload.Cooperation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_id")
        orderIdAdapter.toJson(writer, value_.orderId)
        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value_.orderType)
        writer.endObject()
    }

    public override fun toString(): String =
        buildString(53) {
            append("GeneratedJsonAdapter(").append("ChatUserInfoPayload.Cooperation")
            append(')')
        }
}
