/*
 * Converts between JSON objects and ProductOrder values with Moshi's streaming reader and writer.
 * fromJson reads fields in any order into nullable locals, then checks the required ones and
 * builds the object. toJson writes all eight keys in a fixed order. Four delegate adapters are
 * taken from the Moshi instance once, at construction, and both directions share them.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class OrderInfoForMsg_ProductOrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderInfoForMsg.ProductOrder>() {
    /**
     * selectName returns the position of a matched name in this list, and the when branches in
     * fromJson switch on those positions, so any reordering or insertion here must be matched
     * there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "price",
            "cover_url",
            "countdown_recover_desc",
            "expected_finish_time_desc",
            "to_be_evaluated_info",
            "buyer_id",
        )

    /**
     * Non-null String adapter shared by id, name and cover_url; a JSON null for any of these ends
     * in unexpectedNull.
     */
    private val orderIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "orderId",
        )

    private val priceAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "price",
        )

    /**
     * One nullable String adapter serves countdown_recover_desc, expected_finish_time_desc and
     * buyer_id, passing null through unchanged.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "countdownDesc",
        )

    private val reviewTipInfoAdapter: JsonAdapter<OrderInfoForMsg.ReviewTipInfo?> =
        moshi.adapter(
            OrderInfoForMsg.ReviewTipInfo::class.java,
            emptySet(),
            "reviewTipInfo",
        )

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("OrderInfoForMsg.ProductOrder").append(')')
    }

    /**
     * Example: {"id":"7","name":"a","price":1200,"cover_url":"u","x":true} yields a ProductOrder
     * with price 1200. The unknown key x is skipped, and countdownDesc, expectedFinishTimeDesc,
     * reviewTipInfo and buyerId stay null. When a key repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader): OrderInfoForMsg.ProductOrder {
        var orderId: String? = null
        var name: String? = null
        var price: Long? = null
        var cover: String? = null
        var countdownDesc: String? = null
        var expectedFinishTimeDesc: String? = null
        var reviewTipInfo: OrderInfoForMsg.ReviewTipInfo? = null
        var buyerId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (
                reader.selectName(
                    options,
                )
            ) {
                // A key that is present with a null value fails at once, before the remaining
                // fields are read.
                0 -> orderId = orderIdAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "orderId",
                    "id",
                    reader,
                )

                1 ->
                    name =
                        orderIdAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )

                2 ->
                    price =
                        priceAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "price",
                            "price",
                            reader,
                        )

                3 ->
                    cover =
                        orderIdAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "cover",
                            "cover_url",
                            reader,
                        )

                // Optional fields treat an explicit null and an absent key the same way and keep
                // null.
                4 -> countdownDesc = nullableStringAdapter.fromJson(reader)
                5 -> expectedFinishTimeDesc = nullableStringAdapter.fromJson(reader)
                6 -> reviewTipInfo = reviewTipInfoAdapter.fromJson(reader)
                7 -> buyerId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed so that the next hasNext and
                    // selectName start at the following entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys that never appeared are reported here through missingProperty, which names
        // both the Kotlin property and the JSON key.
        return OrderInfoForMsg.ProductOrder(
            orderId = orderId ?: throw missingProperty("orderId", "id", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            price = price ?: throw missingProperty("price", "price", reader),
            cover = cover ?: throw missingProperty("cover", "cover_url", reader),
            countdownDesc = countdownDesc,
            expectedFinishTimeDesc = expectedFinishTimeDesc,
            reviewTipInfo = reviewTipInfo,
            buyerId = buyerId,
        )
    }

    /**
     * Key order here is fixed and does not depend on the options list. Whether null optional
     * values appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: OrderInfoForMsg.ProductOrder?,
    ) {
        // A null value is rejected rather than written as JSON null; callers that need JSON null
        // must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("id")
        orderIdAdapter.toJson(writer, value_.orderId)

        writer.name("name")
        orderIdAdapter.toJson(writer, value_.name)

        writer.name("price")
        priceAdapter.toJson(writer, value_.price)

        writer.name("cover_url")
        orderIdAdapter.toJson(writer, value_.cover)

        writer.name("countdown_recover_desc")
        nullableStringAdapter.toJson(writer, value_.countdownDesc)

        writer.name("expected_finish_time_desc")
        nullableStringAdapter.toJson(writer, value_.expectedFinishTimeDesc)

        writer.name("to_be_evaluated_info")
        reviewTipInfoAdapter.toJson(writer, value_.reviewTipInfo)

        writer.name("buyer_id")
        nullableStringAdapter.toJson(writer, value_.buyerId)
        writer.endObject()
    }
}
