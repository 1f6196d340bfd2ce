/*
 * Converts a commission order between JSON with the keys id, status, result_price,
 * expected_finish_time and current_plan and a PenaltyOrder.CommissionOrder.Order. Only id and
 * result_price are required. Status, expected finish time and current plan may be absent or null,
 * and they then pass through as null. Two Long adapters are kept for this: a primitive one for the
 * required price and a boxed one for the nullable finish time. The JSON key result_price is stored
 * in the property expectedBudgetCents in both directions.
 */
package com.netease.huajia.order_penalty.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.artwork2.OrderStatusId
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.squareup.moshi.internal.Util

class PenaltyOrder_CommissionOrder_OrderJsonAdapter(moshi: Moshi) : JsonAdapter<PenaltyOrder.CommissionOrder.Order>() {
    /**
     * The positions here, 0 to 4, are the branch numbers used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "result_price", "expected_finish_time", "current_plan")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val statusAdapter: JsonAdapter<OrderStatusId> = moshi.adapter(OrderStatusId::class.java, emptySet(), "status")

    /**
     * The primitive long adapter is used only for the required result_price value.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expectedBudgetCents")

    /**
     * javaObjectType requests the boxed Long adapter, which lets expected_finish_time carry a JSON
     * null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "expectedFinishTimeSeconds")

    private val deliveryStageAdapter: JsonAdapter<DeliveryStage> = moshi.adapter(DeliveryStage::class.java, emptySet(), "currentPlan")

    override fun fromJson(reader: JsonReader): PenaltyOrder.CommissionOrder.Order {
        var id: String? = null
        var status: OrderStatusId? = null
        var expectedBudgetCents: Long? = null
        var expectedFinishTimeSeconds: Long? = null
        var currentPlan: DeliveryStage? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                // There is no null check, so whatever the status adapter returns, null included,
                // is kept as the status.
                1 -> status = statusAdapter.fromJson(reader)

                2 -> expectedBudgetCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedBudgetCents", "result_price", reader)

                // A JSON null and a missing key both leave expectedFinishTimeSeconds null.
                3 -> expectedFinishTimeSeconds = nullableLongAdapter.fromJson(reader)
                4 -> currentPlan = deliveryStageAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only id and result_price are checked here. For example, {"id":"7","result_price":1500}
        // becomes Order("7", null, 1500, null, null).
        return PenaltyOrder.CommissionOrder.Order(
            id
                ?: throw Util.missingProperty("id", "id", reader),
            status,
            expectedBudgetCents
                ?: throw Util.missingProperty("expectedBudgetCents", "result_price", reader),
            expectedFinishTimeSeconds,
            currentPlan
        )
    }

    override fun toJson(writer: JsonWriter, value_: PenaltyOrder.CommissionOrder.Order?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("status")
        // Nullable fields are still handed to their adapters, so how a null is written depends on
        // those adapters and on the writer's settings.
        statusAdapter.toJson(writer, value_.status)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.expectedBudgetCents)
        writer.name("expected_finish_time")
        nullableLongAdapter.toJson(writer, value_.expectedFinishTimeSeconds)
        // current_plan is written from currentPlan, the same key that fromJson reads at index 4,
        // so the value survives a round trip.
        writer.name("current_plan")
        deliveryStageAdapter.toJson(writer, value_.currentPlan)
        writer.endObject()
    }

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("PenaltyOrder.CommissionOrder.Order").append(')')
    }
}
