/*
 * Converts ProductOrder to and from JSON for Moshi by matching each JSON key against a fixed
 * options table and handing its value to a delegate adapter for that field's type. fromJson stores
 * fields in nullable locals as keys arrive in any order, then builds the object once the JSON
 * object closes. It throws if a required field is null or absent. toJson writes all eleven keys in
 * table order. All delegates are fetched from the given Moshi once, at construction, and reused
 * for every call.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.IMOrderFile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import productorders.OrderStatus2

class OrderInfoForMsg_ProductOrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderInfoForMsg.ProductOrder>() {
    /**
     * The position of each name is the index that selectName returns, and it must match the
     * branches in fromJson. Reordering or inserting a name here without renumbering those branches
     * would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "price",
        "cover_url",
        "countdown_recover_desc",
        "expected_finish_time_desc",
        "to_be_evaluated_info",
        "buyer_id",
        "store_work",
        "status",
        "added_service_info",
    )

    /**
     * Shared by the three required string fields: orderId, name and cover.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "orderId",
    )

    /**
     * Fetched for the primitive long type, because price is a non-null Long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "price",
    )

    /**
     * Shared by the four optional string fields. A JSON null is stored as is instead of being
     * rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "countdownDesc",
    )

    private val reviewTipInfoAdapter: JsonAdapter<OrderInfoForMsg.ReviewTipInfo?> = moshi.adapter(
        OrderInfoForMsg.ReviewTipInfo::class.java,
        emptySet(),
        "reviewTipInfo",
    )

    private val orderFileAdapter: JsonAdapter<IMOrderFile?> = moshi.adapter(
        IMOrderFile::class.java,
        emptySet(),
        "orderFile",
    )

    private val statusAdapter: JsonAdapter<OrderStatus2?> = moshi.adapter(
        OrderStatus2::class.java,
        emptySet(),
        "status",
    )

    /**
     * Fixed label shown when the adapter is printed or logged.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append(
            "OrderInfoForMsg.ProductOrder"
        ).append(')')
    }

    /**
     * A null local means the key has not been seen yet, or, for optional fields, that it held
     * null. If a key appears twice, the later value overwrites the earlier one.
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
        var orderFile: IMOrderFile? = null
        var status: OrderStatus2? = null
        var premiumServiceDescription: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 if the key is not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its value must be consumed so the reader stays on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for a required field fails at once, and the error names
                // both the Kotlin property and the JSON key.
                0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "orderId",
                    "id",
                    reader,
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader,
                )

                2 -> price = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "price",
                    "price",
                    reader,
                )

                3 -> cover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "cover",
                    "cover_url",
                    reader,
                )

                // Optional fields take whatever their delegate returns, null included. Absent keys
                // simply leave the local at null.
                4 -> countdownDesc = nullableStringAdapter.fromJson(reader)
                5 -> expectedFinishTimeDesc = nullableStringAdapter.fromJson(reader)
                6 -> reviewTipInfo = reviewTipInfoAdapter.fromJson(reader)
                7 -> buyerId = nullableStringAdapter.fromJson(reader)
                8 -> orderFile = orderFileAdapter.fromJson(reader)
                9 -> status = statusAdapter.fromJson(reader)
                10 -> premiumServiceDescription = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A required field whose key never appeared fails here instead. For example,
        // {"id":"1","name":"a","price":5} reaches this point with cover still null and throws
        // missingProperty for cover and cover_url.
        return OrderInfoForMsg.ProductOrder(
            orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader),
            cover = cover ?: throw Util.missingProperty("cover", "cover_url", reader),
            countdownDesc = countdownDesc,
            expectedFinishTimeDesc = expectedFinishTimeDesc,
            reviewTipInfo = reviewTipInfo,
            buyerId = buyerId,
            orderFile = orderFile,
            status = status,
            premiumServiceDescription = premiumServiceDescription,
        )
    }

    /**
     * This adapter does not accept a null top-level value. Callers that need one must wrap it in
     * nullSafe, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: OrderInfoForMsg.ProductOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, optional ones included, in the same order as the options table.
        // Null optional values are passed to their delegates along with the rest.
        writer.name("id")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        longAdapter.toJson(writer, value_.price)
        writer.name("cover_url")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("countdown_recover_desc")
        nullableStringAdapter.toJson(writer, value_.countdownDesc)
        writer.name("expected_finish_time_desc")
        nullableStringAdapter.toJson(writer, value_.expectedFinishTimeDesc)
        writer.name("to_be_evaluated_info")
        reviewTipInfoAdapter.toJson(writer, value_.reviewTipInfo)
        writer.name("buyer_id")
        nullableStringAdapter.toJson(writer, value_.buyerId)
        writer.name("store_work")
        orderFileAdapter.toJson(writer, value_.orderFile)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("added_service_info")
        nullableStringAdapter.toJson(writer, value_.premiumServiceDescription)
        writer.endObject()
    }
}
