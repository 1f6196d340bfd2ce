/*
 * Converts between a WithdrawOrdersPayload and a JSON object with the keys "project_order" and
 * "store_order", reading and writing each value through Moshi's adapter for a list of
 * WithdrawOrder. fromJson gathers both fields into nullable locals while it scans the object, then
 * builds the payload. project_order must be present and non-null, while store_order may be absent
 * or null. toJson writes the two keys in a fixed order.
 */
package com.netease.huajia.wallet.network.response

import com.netease.huajia.wallet.model.WithdrawOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class WithdrawOrdersPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<WithdrawOrdersPayload>()
    {
    /**
     * The when in fromJson branches on each name's index in this list, so reordering the names
     * would send values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("project_order", "store_order")

    private val projectOrdersAdapter: JsonAdapter<List<WithdrawOrder>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, WithdrawOrder::class.java), emptySet(), "projectOrders")

    /**
     * This has the same list type as projectOrdersAdapter but is typed nullable, so a JSON null
     * for store_order is kept rather than rejected.
     */
    private val storeOrdersAdapter: JsonAdapter<List<WithdrawOrder>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, WithdrawOrder::class.java), emptySet(), "storeOrders")

    override fun fromJson(reader: JsonReader): WithdrawOrdersPayload {
        var projectOrders: List<WithdrawOrder>? = null
        var storeOrders: List<WithdrawOrder>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1, and their name and value are both skipped so that the reader
            // lands on the next name.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A project_order that is present but null fails here; one that is missing
                    // fails only after the loop.
                    projectOrders = projectOrdersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectOrders", "project_order", reader)
                }
                1 -> {
                    storeOrders = storeOrdersAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // storeOrders stays null when the key never appeared.
        return WithdrawOrdersPayload(
                projectOrders = projectOrders ?: throw Util.missingProperty("projectOrders", "project_order", reader), storeOrders = storeOrders
        )
    }

    override fun toJson(writer: JsonWriter, value_: WithdrawOrdersPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("project_order")
        // Each value goes through the same adapter that reads it back, so writing and then reading
        // returns equal lists.
        projectOrdersAdapter.toJson(writer, value_.projectOrders)
        writer.name("store_order")
        storeOrdersAdapter.toJson(writer, value_.storeOrders)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawOrdersPayload)"
}
