/*
 * Converts a page of penalty orders between JSON and PenaltyOrdersPayload. title, desc, orders and
 * has_more are required and non-null, while punish_status is optional and may be null. Each
 * element of the orders array is converted by whatever adapter Moshi provides for PenaltyOrder, so
 * a failure in any one element makes the whole page fail. toJson writes all five keys in a fixed
 * order, and hasMore carries the HasMorePayload flag.
 */
package com.netease.huajia.order_penalty.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import order.state.ProcessState
import com.squareup.moshi.internal.Util

class PenaltyOrdersPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<PenaltyOrdersPayload>() {
    /**
     * The positions 0 to 4 in this list are the branch numbers used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("punish_status", "title", "desc", "orders", "has_more")

    private val penaltyStatusAdapter: JsonAdapter<ProcessState> = moshi.adapter(ProcessState::class.java, emptySet(), "penaltyStatus")

    /**
     * One String adapter serves both title and desc.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * newParameterizedType builds the List<PenaltyOrder> type, so Moshi supplies a list adapter
     * that delegates each element to the PenaltyOrder adapter.
     */
    private val ordersAdapter: JsonAdapter<List<PenaltyOrder>> = moshi.adapter(Types.newParameterizedType(List::class.java, PenaltyOrder::class.java), emptySet(), "orders")

    /**
     * Asks for the primitive boolean adapter, so has_more is read as a JSON true or false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): PenaltyOrdersPayload {
        var penaltyStatus: ProcessState? = null
        var title: String? = null
        var desc: String? = null
        var orders: List<PenaltyOrder>? = null
        var hasMore: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // punish_status has no null check, so a missing or null status leaves
                // penaltyStatus null.
                0 -> penaltyStatus = penaltyStatusAdapter.fromJson(reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)

                2 -> desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc", reader)

                // An empty array is accepted as an empty list, but a null orders value throws
                // here.
                3 -> orders = ordersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orders", "orders", reader)

                4 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
            }
        }
        reader.endObject()
        // For example, {"title":"t","desc":"d","orders":[],"has_more":false} becomes
        // PenaltyOrdersPayload(null, "t", "d", [], false). If has_more is missing, missingProperty
        // is thrown even when the other keys are present.
        return PenaltyOrdersPayload(
            penaltyStatus,
            title ?: throw Util.missingProperty("title", "title", reader),
            desc ?: throw Util.missingProperty("desc", "desc", reader),
            orders ?: throw Util.missingProperty("orders", "orders", reader),
            hasMore
                ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PenaltyOrdersPayload?) {
        // This adapter never writes null itself, so callers must wrap it with nullSafe() for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("punish_status")
        penaltyStatusAdapter.toJson(writer, value_.penaltyStatus)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("orders")
        // Each order is written by the PenaltyOrder element adapter, in list order.
        ordersAdapter.toJson(writer, value_.orders)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PenaltyOrdersPayload").append(')')
    }
}
