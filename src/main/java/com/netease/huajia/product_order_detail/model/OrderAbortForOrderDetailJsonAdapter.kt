/*
 * Reads and writes OrderAbortForOrderDetail as a JSON object with the keys id, status,
 * refund_pay_price and refund_result_price. fromJson gathers the values in any order, skips
 * unknown keys, and after the object closes builds the result, requiring only id. toJson always
 * writes all four keys in that order.
 */
package com.netease.huajia.product_order_detail.model

import app.common.model.OrderState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderAbortForOrderDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderAbortForOrderDetail>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "status", "refund_pay_price", "refund_result_price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val statusAdapter: JsonAdapter<OrderState?> =
        moshi.adapter(OrderState::class.java, emptySet(), "status")

    /**
     * Built from the boxed Long type, so the refund fields can hold null. Both refund fields share
     * this adapter.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "refundPayPriceCentsDM")

    override fun fromJson(reader: JsonReader): OrderAbortForOrderDetail {
        var id: String? = null
        var status: OrderState? = null
        var refundPayPriceCentsDM: Long? = null
        var refundResultPriceCentsDM: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id is the only required key. A JSON null fails here at once, while a missing id
                // fails only when the object is built after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> status = statusAdapter.fromJson(reader)
                2 -> refundPayPriceCentsDM = longAdapter.fromJson(reader)
                3 -> refundResultPriceCentsDM = longAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OrderAbortForOrderDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status,
            refundPayPriceCentsDM = refundPayPriceCentsDM,
            refundResultPriceCentsDM = refundResultPriceCentsDM
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderAbortForOrderDetail?) {
        // Null is refused rather than written as JSON null, so callers must wrap this adapter with
        // nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("refund_pay_price")
        longAdapter.toJson(writer, value.refundPayPriceCentsDM)
        writer.name("refund_result_price")
        longAdapter.toJson(writer, value.refundResultPriceCentsDM)
        writer.endObject()
    }

    /**
     * 46 = the 21-character prefix + 24 for the type name + 1 for the bracket.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("OrderAbortForOrderDetail").append(')') 
    }
}
