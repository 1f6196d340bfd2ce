/*
 * Converts between a JSON object holding a "history_list" array and OrderPriceHistoryPayloads with
 * Moshi. The constructor resolves one list adapter from the supplied Moshi. fromJson walks the
 * object's keys and hands that array to the list adapter, and toJson writes the single key back
 * through the same adapter.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class OrderPriceHistoryPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<OrderPriceHistoryPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("history_list")

    private val historiesAdapter: JsonAdapter<List<OrderPriceHistoryPayloads.History>?>

    init {
        // List::class.java alone is raw, so the element type History is attached here to let Moshi
        // resolve History's own adapter for each item.
        val type: Type = Types.newParameterizedType(List::class.java,
            OrderPriceHistoryPayloads.History::class.java)
        historiesAdapter = moshi.adapter(type, emptySet(), "histories")
    }

    override fun fromJson(reader: JsonReader): OrderPriceHistoryPayloads {
        // Stays null when the key is absent; if the key repeats, the last value read wins.
        var histories: List<OrderPriceHistoryPayloads.History>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> histories = historiesAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return OrderPriceHistoryPayloads(histories)
    }

    override fun toJson(writer: JsonWriter, value: OrderPriceHistoryPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("history_list")
        historiesAdapter.toJson(writer, value.histories)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(OrderPriceHistoryPayloads)"
    }
}
