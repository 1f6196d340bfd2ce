/*
 * Converts RalvoTroRelatedOrderPayload to and from JSON. The list adapter is built from a
 * parameterized List type, so each element is decoded through the RalvoTroRelatedOrder adapter.
 * Both keys are required: a null value or a missing key makes fromJson throw, and unknown keys are
 * skipped.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RalvoTroRelatedOrderPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<RalvoTroRelatedOrderPayload>() {
    /**
     * Index 0 is orders and 1 is has_more, matching the when branches below.
     */
    private val options = JsonReader.Options.of("orders", "has_more")

    /**
     * Types.newParameterizedType keeps the element type so Moshi can resolve an adapter for a List
     * of RalvoTroRelatedOrder.
     */
    private val listOfRalvoTroRelatedOrderAdapter = moshi.adapter<List<RalvoTroRelatedOrder>>(
        Types.newParameterizedType(
            List::class.java,
            RalvoTroRelatedOrder::class.java
        ), emptySet(), "relatedOrders"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): RalvoTroRelatedOrderPayload {
        var relatedOrders: List<RalvoTroRelatedOrder>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An element that fails to decode throws out of this call, so one bad order
                // rejects the whole page.
                0 -> relatedOrders = listOfRalvoTroRelatedOrderAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "relatedOrders", "orders", reader
                    )
                1 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasMore", "has_more", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty orders array is accepted; only an absent key fails here.
        return RalvoTroRelatedOrderPayload(
            relatedOrders = relatedOrders ?: throw Util.missingProperty(
                "relatedOrders", "orders", reader
            ),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    /**
     * Null payloads are rejected; orders are written before has_more.
     */
    override fun toJson(writer: JsonWriter, value_: RalvoTroRelatedOrderPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orders")
        listOfRalvoTroRelatedOrderAdapter.toJson(writer, value_.relatedOrders)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RalvoTroRelatedOrderPayload)"
    }
}
