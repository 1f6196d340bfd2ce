/*
 * Reads and writes Billing JSON objects through Moshi, handing each field to a delegate adapter
 * looked up once in the constructor. fromJson collects the twelve keys into locals in whatever
 * order they arrive and skips unknown keys. It enforces the two required fields, id and
 * trade_time, both at the point of reading and again when the object is built. Nested
 * business_order and relate_trade_history_list values go to other adapters, with the list adapter
 * producing further Billing values. toJson writes the keys back in a fixed order.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BillingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Billing>() {
    /**
     * Positions in this list are the indices matched in fromJson, from 0 for id to 11 for
     * relate_trade_history_list, so inserting a key shifts every branch after it.
     */
    private val options: Options = Options.of(
        "id",
        "trade_time",
        "title",
        "desc",
        "money",
        "status_desc",
        "status",
        "trade_order_id",
        "trade_type",
        "pay_method_desc",
        "business_order",
        "relate_trade_history_list",
    )

    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    /**
     * Looked up with the primitive long type, matching the non-null tradeTimeTsSecs.
     */
    private val tradeTimeAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "tradeTimeTsSecs",
    )

    /**
     * One nullable string adapter serves all seven optional text fields, in both directions.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "titleForList",
    )

    private val typeAdapter: JsonAdapter<BillingType?> = moshi.adapter(
        BillingType::class.java,
        emptySet(),
        "type",
    )

    private val businessOrderAdapter: JsonAdapter<BillingRelatedOrder?> = moshi.adapter(
        BillingRelatedOrder::class.java,
        emptySet(),
        "businessOrder",
    )

    /**
     * Built from a parameterized List<Billing> type so each element is decoded as a Billing, which
     * lets related billings nest to whatever depth the JSON holds.
     */
    private val associatedBillingsAdapter = moshi.adapter<List<Billing>?>(
        Types.newParameterizedType(List::class.java, Billing::class.java),
        emptySet(),
        "associatedBillings",
    )

    override fun fromJson(reader: JsonReader): Billing {
        var id: String? = null
        var tradeTimeTsSecs: Long? = null
        var titleForList: String? = null
        var description: String? = null
        var amountDescription: String? = null
        var statusDescription: String? = null
        var status: String? = null
        var tradeOrderId: String? = null
        var type: BillingType? = null
        var tradeAccountDescription: String? = null
        var businessOrder: BillingRelatedOrder? = null
        var associatedBillings: List<Billing>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for id or trade_time throws unexpectedNull right away; an
                // absent key is only noticed after endObject.
                0 -> id = idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> tradeTimeTsSecs = tradeTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tradeTimeTsSecs", "trade_time", reader)

                // Optional fields take null both when the key is absent and when its value is JSON
                // null.
                2 -> titleForList = stringAdapter.fromJson(reader)
                3 -> description = stringAdapter.fromJson(reader)
                4 -> amountDescription = stringAdapter.fromJson(reader)
                5 -> statusDescription = stringAdapter.fromJson(reader)
                6 -> status = stringAdapter.fromJson(reader)
                7 -> tradeOrderId = stringAdapter.fromJson(reader)
                8 -> type = typeAdapter.fromJson(reader)
                9 -> tradeAccountDescription = stringAdapter.fromJson(reader)
                10 -> businessOrder = businessOrderAdapter.fromJson(reader)
                11 -> associatedBillings = associatedBillingsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // missingProperty is thrown here for a required key that never appeared. For example, an
        // object holding only trade_time fails on id.
        return Billing(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            tradeTimeTsSecs = tradeTimeTsSecs ?: throw Util.missingProperty(
                "tradeTimeTsSecs",
                "trade_time",
                reader
            ),
            titleForList = titleForList,
            description = description,
            amountDescription = amountDescription,
            statusDescription = statusDescription,
            status = status,
            tradeOrderId = tradeOrderId,
            type = type,
            tradeAccountDescription = tradeAccountDescription,
            businessOrder = businessOrder,
            associatedBillings = associatedBillings,
        )
    }

    /**
     * A null Billing throws. Whether null fields appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Billing?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("trade_time")
        tradeTimeAdapter.toJson(writer, value.tradeTimeTsSecs)
        writer.name("title")
        stringAdapter.toJson(writer, value.titleForList)
        writer.name("desc")
        stringAdapter.toJson(writer, value.description)
        writer.name("money")
        stringAdapter.toJson(writer, value.amountDescription)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value.statusDescription)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("trade_order_id")
        stringAdapter.toJson(writer, value.tradeOrderId)
        writer.name("trade_type")
        typeAdapter.toJson(writer, value.type)
        writer.name("pay_method_desc")
        stringAdapter.toJson(writer, value.tradeAccountDescription)
        writer.name("business_order")
        businessOrderAdapter.toJson(writer, value.businessOrder)
        writer.name("relate_trade_history_list")
        associatedBillingsAdapter.toJson(writer, value.associatedBillings)
        writer.endObject()
    }

    /**
     * Capacity 29 is the exact length of GeneratedJsonAdapter(Billing): 21 + 7 + 1 characters.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Billing").append(')')
    }
}
