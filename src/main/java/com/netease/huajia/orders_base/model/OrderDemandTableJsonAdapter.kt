/*
 * Maps OrderDemandTable to and from a JSON object with the keys status, edit_time, url and
 * not_filled_tip. Every property is optional, so fromJson never reports a missing or null key:
 * absent keys, explicit nulls and even an empty object all yield nulls, and unknown keys are
 * skipped. toJson always writes the four names in the same order.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderDemandTableJsonAdapter(moshi: Moshi) : JsonAdapter<OrderDemandTable>() {
    /**
     * Positions 0 to 3 here must match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "edit_time", "url",
            "not_filled_tip")

    /**
     * Decoding of the status value is left to whatever adapter this Moshi instance supplies for
     * the Status enum.
     */
    private val statusAdapter: JsonAdapter<OrderDemandTable.Status?> =
            moshi.adapter(OrderDemandTable.Status::class.java, emptySet(), "status")

    /**
     * Boxed Long adapter, so a null edit_time is kept as null rather than rejected.
     */
    private val filledTsSecondsAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "filledTsSeconds")

    /**
     * Also reused for not_filled_tip, the other nullable string.
     */
    private val actionUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "actionUrl")

    public override fun fromJson(reader: JsonReader): OrderDemandTable {
        reader.beginObject()
        var status: OrderDemandTable.Status? = null
        var filledTsSeconds: Long? = null
        var actionUrl: String? = null
        var unFilledTip: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = statusAdapter.fromJson(reader)
                1 -> filledTsSeconds = filledTsSecondsAdapter.fromJson(reader)
                2 -> actionUrl = actionUrlAdapter.fromJson(reader)
                3 -> unFilledTip = actionUrlAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OrderDemandTable(
            status = status,
            filledTsSeconds = filledTsSeconds,
            actionUrl = actionUrl,
            unFilledTip = unFilledTip,
        )
    }

    public override fun toJson(writer: JsonWriter, value: OrderDemandTable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("edit_time")
        filledTsSecondsAdapter.toJson(writer, value.filledTsSeconds)
        writer.name("url")
        actionUrlAdapter.toJson(writer, value.actionUrl)
        writer.name("not_filled_tip")
        actionUrlAdapter.toJson(writer, value.unFilledTip)
        writer.endObject()
    }

    /**
     * 38 is the 21-character prefix plus the 16-character type name plus the closing parenthesis.
     */
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OrderDemandTable").append(')')
    }
}
