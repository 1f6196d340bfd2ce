/*
 * Converts order history JSON objects to and from OrderHistoryPayload.Order with Moshi. Each
 * snake_case key is matched against one options table, and its value goes to a child adapter built
 * once from the Moshi instance and reused on every call. Reading gathers the fields into locals
 * and builds the Order only after the object is closed, so a required field can be checked both
 * for an explicit null and for being absent. Writing emits all thirteen keys in the same fixed
 * order as the options table.
 */
package com.netease.huajia.order_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.order.OrderTypeSealed
import trade.OrderStatus2

/**
 * Seven keys are required (status_desc, order_id, order_type, target_id, title, artist_id,
 * result_price); the other six may be null or absent (result_status, finished_time, deadline,
 * extra_info, last_work, is_payed).
 */
class OrderHistoryPayload_OrderJsonAdapter(moshi: Moshi) : JsonAdapter<OrderHistoryPayload.Order>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so index 0 is
     * result_status and index 12 is is_payed; inserting or reordering a name without renumbering
     * the when branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                    "result_status",
                    "status_desc",
                    "order_id",
                    "order_type",
                    "target_id",
                    "title",
                    "artist_id",
                    "finished_time",
                    "deadline",
                    "result_price",
                    "extra_info",
                    "last_work",
                    "is_payed"
            )

    private val nullableOrderStatusAdapter: JsonAdapter<OrderStatus2?> =
            moshi.adapter(OrderStatus2::class.java, emptySet(), "status")

    /**
     * One String adapter serves all five string fields, and its nullable type is what lets
     * fromJson detect an explicit JSON null and throw.
     */
    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "statusDesc")

    private val orderTypeAdapter: JsonAdapter<OrderTypeSealed?> =
            moshi.adapter(OrderTypeSealed::class.java, emptySet(), "orderType")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "finishTimeTsSeconds")

    /**
     * Built from the primitive long type for priceCents, while nullableLongAdapter uses the boxed
     * type for the two optional timestamps.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "priceCents")

    private val extraAdapter: JsonAdapter<OrderHistoryPayload.Order.Extra?> =
            moshi.adapter(OrderHistoryPayload.Order.Extra::class.java, emptySet(), "extra")

    private val lastArtworkAdapter: JsonAdapter<LastArtwork?> =
            moshi.adapter(LastArtwork::class.java, emptySet(), "lastWork")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasBuyerPaid")

    /**
     * A repeated key overwrites the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): OrderHistoryPayload.Order {
        reader.beginObject()
        var status: OrderStatus2? = null
        var statusDesc: String? = null
        var orderId: String? = null
        var orderType: OrderTypeSealed? = null
        var projectOrProductId: String? = null
        var title: String? = null
        var artistId: String? = null
        var finishTimeTsSeconds: Long? = null
        var deadlineTimeTsSeconds: Long? = null
        var priceCents: Long? = null
        var extra: OrderHistoryPayload.Order.Extra? = null
        var lastWork: LastArtwork? = null
        var hasBuyerPaid: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a name not in options. Both the name and its whole
                    // value, nested objects included, must be skipped so the reader stays
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> status = nullableOrderStatusAdapter.fromJson(reader)
                // For a required key, an explicit null fails at once with unexpectedNull, naming
                // both the property and the JSON key; for example, {"status_desc": null} throws
                // here.
                1 ->
                        statusDesc = stringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("statusDesc", "status_desc", reader)
                2 ->
                        orderId =
                                stringAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("orderId", "order_id", reader)
                3 ->
                        orderType =
                                orderTypeAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("orderType", "order_type", reader)
                4 ->
                        projectOrProductId =
                                stringAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("projectOrProductId", "target_id", reader)
                5 ->
                        title =
                                stringAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("title", "title", reader)
                6 ->
                        artistId =
                                stringAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("artistId", "artist_id", reader)
                // The timestamps and the other optional fields keep a JSON null or a missing key
                // as null, with no error.
                7 -> finishTimeTsSeconds = nullableLongAdapter.fromJson(reader)
                8 -> deadlineTimeTsSeconds = nullableLongAdapter.fromJson(reader)
                9 ->
                        priceCents =
                                longAdapter.fromJson(reader)
                                        ?: throw Util.unexpectedNull("priceCents", "result_price", reader)
                10 -> extra = extraAdapter.fromJson(reader)
                11 -> lastWork = lastArtworkAdapter.fromJson(reader)
                12 -> hasBuyerPaid = nullableBooleanAdapter.fromJson(reader)
                else -> {}
            }
        }

        reader.endObject()

        // A required field that is still null here never appeared in the object, so
        // missingProperty is thrown. For example, {"order_id": "a"} gets through the loop and then
        // fails on status_desc, which is the first check in argument order.
        return OrderHistoryPayload.Order(
                status,
                statusDesc ?: throw Util.missingProperty("statusDesc", "status_desc", reader),
                orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
                projectOrProductId
                        ?: throw Util.missingProperty("projectOrProductId", "target_id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                artistId ?: throw Util.missingProperty("artistId", "artist_id", reader),
                finishTimeTsSeconds,
                deadlineTimeTsSeconds,
                priceCents ?: throw Util.missingProperty("priceCents", "result_price", reader),
                extra,
                lastWork,
                hasBuyerPaid
        )
    }

    /**
     * Null optional fields are handed straight to their child adapters, so those adapters decide
     * how a null is written.
     */
    override fun toJson(writer: JsonWriter, value_: OrderHistoryPayload.Order?) {
        // A null Order is refused rather than written as JSON null; a caller that needs null
        // output must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result_status")
        nullableOrderStatusAdapter.toJson(writer, value_.status)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value_.statusDesc)
        writer.name("order_id")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value_.orderType)
        writer.name("target_id")
        stringAdapter.toJson(writer, value_.projectOrProductId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("artist_id")
        stringAdapter.toJson(writer, value_.artistId)
        writer.name("finished_time")
        nullableLongAdapter.toJson(writer, value_.finishTimeTsSeconds)
        writer.name("deadline")
        nullableLongAdapter.toJson(writer, value_.deadlineTimeTsSeconds)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("extra_info")
        extraAdapter.toJson(writer, value_.extra)
        writer.name("last_work")
        lastArtworkAdapter.toJson(writer, value_.lastWork)
        writer.name("is_payed")
        nullableBooleanAdapter.toJson(writer, value_.hasBuyerPaid)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 47 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 25
        // for the class name and 1 for the closing parenthesis.
        return buildString(47) {
            append("GeneratedJsonAdapter(")
            append("OrderHistoryPayload.Order")
            append(')')
        }
    }
}
