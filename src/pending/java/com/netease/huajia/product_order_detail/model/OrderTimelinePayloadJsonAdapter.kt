/*
 * Reads and writes OrderTimelinePayload with Moshi's streaming JSON API. fromJson walks the
 * object's keys and passes the order_timeline value to a list adapter, which in turn uses the
 * OrderTimeLine adapter for each element. It skips every other key. toJson writes that one key
 * back. The list adapter is built once, in the constructor, from the given Moshi instance.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OrderTimelinePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderTimelinePayload>() {
    /**
     * Index 0 of these options is order_timeline; selectName returns -1 for any other key, which
     * is then skipped with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_timeline")

    private val nullableListOfOrderTimeLineAdapter: JsonAdapter<List<OrderTimelinePayload.OrderTimeLine>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderTimelinePayload.OrderTimeLine::class.java), emptySet(),
            "orderTimelines")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("OrderTimelinePayload").append(')') }

    override fun fromJson(reader: JsonReader): OrderTimelinePayload {
        reader.beginObject()
        var _orderTimelines: List<OrderTimelinePayload.OrderTimeLine>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _orderTimelines = nullableListOfOrderTimeLineAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key or a JSON null leaves orderTimelines null rather than failing.
        return OrderTimelinePayload(
            orderTimelines = _orderTimelines)
    }

    override fun toJson(writer: JsonWriter, value: OrderTimelinePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_timeline")
        nullableListOfOrderTimeLineAdapter.toJson(writer, value.orderTimelines)
        writer.endObject()
    }
}
