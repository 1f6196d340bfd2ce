/*
 * Reads and writes OrderReference as a JSON object with a single "demand_table" key, passing the
 * nested value to the adapter Moshi supplies for OrderDemandTable. Keys other than "demand_table"
 * are skipped, so extra fields sent alongside it do not fail parsing.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.netease.huajia.orders_base.model.OrderDemandTable

class OrderReferenceJsonAdapter(moshi: Moshi) : JsonAdapter<OrderReference>() {
    private val options: JsonReader.Options = JsonReader.Options.of("demand_table")

    private val demandTableAdapter: JsonAdapter<OrderDemandTable?>

    init {
        val moshiInstance = moshi
        val type = OrderDemandTable::class.java
        // The field name passed here identifies this lookup in Moshi's error messages; it is not
        // the JSON key.
        demandTableAdapter = moshiInstance.adapter(type, emptySet(), "demandTable")
    }

    override fun fromJson(reader: JsonReader): OrderReference {
        // An object without "demand_table", such as {}, yields OrderReference(null).
        var demandTable: OrderDemandTable? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> demandTable = demandTableAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return OrderReference(demandTable)
    }

    override fun toJson(writer: JsonWriter, value: OrderReference?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("demand_table")
        demandTableAdapter.toJson(writer, value.demandTable)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(OrderReference)"
    }
}
