/*
 * Converts a product order between JSON and PenaltyOrder.ProductOrder, handling eight keys that
 * cover the order id, a goods snapshot, status, finish times, price, buyer and delivery stage.
 * Only id, goods and result_price are required and non-null. The other five fields may be missing
 * or null and then stay null. Several JSON keys differ from their property names: goods is stored
 * in productOriginalSnapshot, result_price in resultPriceCents and current_plan in currentStage.
 * The mapping holds in both directions, so what toJson writes, fromJson reads back.
 */
package com.netease.huajia.order_penalty.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.product_orders.ProductForOrder
import productorders.OrderStatus2
import com.squareup.moshi.internal.Util

class PenaltyOrder_ProductOrderJsonAdapter(moshi: Moshi) : JsonAdapter<PenaltyOrder.ProductOrder>() {
    /**
     * Each key's position in this list, 0 to 7, is the branch number in fromJson, so inserting a
     * key here means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "goods",
        "status",
        "finish_time",
        "expected_finish_time",
        "result_price",
        "buyer",
        "current_plan"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Nested goods objects are parsed in full by the ProductForOrder adapter rather than here.
     */
    private val productForOrderAdapter: JsonAdapter<ProductForOrder> = moshi.adapter(ProductForOrder::class.java, emptySet(), "productOriginalSnapshot")

    private val statusAdapter: JsonAdapter<OrderStatus2> = moshi.adapter(OrderStatus2::class.java, emptySet(), "status")

    /**
     * One boxed Long adapter is shared by finish_time and expected_finish_time, and both may be
     * null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "finishTimeSeconds")

    /**
     * The primitive long adapter is used only for the required result_price.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "resultPriceCents")

    private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(), "buyer")

    private val deliveryStageAdapter: JsonAdapter<DeliveryStage> = moshi.adapter(DeliveryStage::class.java, emptySet(), "currentStage")

    override fun fromJson(reader: JsonReader): PenaltyOrder.ProductOrder {
        var id: String? = null
        var productOriginalSnapshot: ProductForOrder? = null
        var status: OrderStatus2? = null
        var finishTimeSeconds: Long? = null
        var expectedFinishTimeSeconds: Long? = null
        var resultPriceCents: Long? = null
        var buyer: BasicUser? = null
        var currentStage: DeliveryStage? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                // A goods value of null fails here, and a missing goods key fails when the object
                // is built.
                1 -> productOriginalSnapshot = productForOrderAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productOriginalSnapshot", "goods", reader)

                2 -> status = statusAdapter.fromJson(reader)
                // finish_time and expected_finish_time are read independently, and neither is
                // checked against the other.
                3 -> finishTimeSeconds = nullableLongAdapter.fromJson(reader)
                4 -> expectedFinishTimeSeconds = nullableLongAdapter.fromJson(reader)
                5 -> resultPriceCents = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("resultPriceCents", "result_price", reader)

                // buyer has no null check, unlike the required user in the commission adapter, so
                // a ProductOrder can have no buyer.
                6 -> buyer = basicUserAdapter.fromJson(reader)
                7 -> currentStage = deliveryStageAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"id":"9","goods":{…},"result_price":300} with no other keys gives
        // ProductOrder("9", snapshot, null, null, null, 300, null, null).
        return PenaltyOrder.ProductOrder(
            id
                ?: throw Util.missingProperty("id", "id", reader),
            productOriginalSnapshot
                ?: throw Util.missingProperty("productOriginalSnapshot", "goods", reader),
            status,
            finishTimeSeconds,
            expectedFinishTimeSeconds,
            resultPriceCents
                ?: throw Util.missingProperty("resultPriceCents", "result_price", reader),
            buyer,
            currentStage
        )
    }

    override fun toJson(writer: JsonWriter, value_: PenaltyOrder.ProductOrder?) {
        if (value_ == null) {
            // There is no null output path, so callers that need null must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("goods")
        productForOrderAdapter.toJson(writer, value_.productOriginalSnapshot)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("finish_time")
        nullableLongAdapter.toJson(writer, value_.finishTimeSeconds)
        writer.name("expected_finish_time")
        nullableLongAdapter.toJson(writer, value_.expectedFinishTimeSeconds)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.resultPriceCents)
        writer.name("buyer")
        basicUserAdapter.toJson(writer, value_.buyer)
        // currentStage goes out under current_plan, matching the key that fromJson reads at index
        // 7.
        writer.name("current_plan")
        deliveryStageAdapter.toJson(writer, value_.currentStage)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("PenaltyOrder.ProductOrder").append(')')
    }
}
