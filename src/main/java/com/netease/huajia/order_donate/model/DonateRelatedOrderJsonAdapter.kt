/*
 * Converts DonateRelatedOrder to and from JSON in a single pass over the object, storing each
 * recognised key in a local and constructing the order after endObject. Three keys, order_id,
 * order_type and title, must be present and non-null; the other six may be absent or null and then
 * stay null. The delegate adapters are obtained once per adapter instance, and properties of the
 * same Kotlin type share them. toJson writes all nine keys in the same order as options.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.order_history.model.LastArtwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.file.PayType

class DonateRelatedOrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<DonateRelatedOrder>() {
    /**
     * Position in this list is the index selectName returns. For example, "artist_pay_rate" sits
     * at position 6 and is routed to sellerServiceFeePercent, so reordering this list without
     * updating the when branches assigns values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_id", "order_type", "title", "target_id", "last_work", "result_price", "artist_pay_rate", "pay_rate", "service_fee_option")

    /**
     * Non-null String adapter, used for both orderId and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "orderId")
    private val orderTypeAdapter: JsonAdapter<OrderTypeSealed> = moshi.adapter(OrderTypeSealed::class.java, emptySet(), "orderType")
    /**
     * Nullable String adapter shared by targetId and both fee-percent fields; those fields arrive
     * as strings and are stored without parsing.
     */
    private val targetIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "targetId")
    private val lastWorkAdapter: JsonAdapter<LastArtwork?> = moshi.adapter(LastArtwork::class.java, emptySet(), "lastWork")
    /**
     * The boxed Long type lets a JSON null be represented, and the value is stored exactly as
     * read, with no unit conversion.
     */
    private val resultPriceAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "resultPriceCents")
    private val serviceFeeOptionAdapter: JsonAdapter<PayType?> = moshi.adapter(PayType::class.java, emptySet(), "serviceFeeType")

    override fun fromJson(reader: JsonReader): DonateRelatedOrder {
        var orderId: String? = null
        var orderType: OrderTypeSealed? = null
        var title: String? = null
        var targetId: String? = null
        var lastWork: LastArtwork? = null
        var resultPriceCents: Long? = null
        var sellerServiceFeePercent: String? = null
        var buyerServiceFeePercent: String? = null
        var serviceFeeType: PayType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The required strings throw unexpectedNull on an explicit null. That error
                // differs from the missingProperty error raised after the loop when a key never
                // appears.
                0 -> orderId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderId", "order_id", reader)
                1 -> orderType = orderTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType", "order_type", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // Optional fields take whatever the delegate returns, so both null and an absent
                // key leave the field null.
                3 -> targetId = targetIdAdapter.fromJson(reader)
                4 -> lastWork = lastWorkAdapter.fromJson(reader)
                5 -> resultPriceCents = resultPriceAdapter.fromJson(reader)
                6 -> sellerServiceFeePercent = targetIdAdapter.fromJson(reader)
                7 -> buyerServiceFeePercent = targetIdAdapter.fromJson(reader)
                8 -> serviceFeeType = serviceFeeOptionAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If order_id and title are both missing, only the first check, the one for orderId,
        // throws.
        return DonateRelatedOrder(
            orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
            orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            targetId = targetId,
            lastWork = lastWork,
            resultPriceCents = resultPriceCents,
            sellerServiceFeePercent = sellerServiceFeePercent,
            buyerServiceFeePercent = buyerServiceFeePercent,
            serviceFeeType = serviceFeeType,
        )
    }

    override fun toJson(writer: JsonWriter, value: DonateRelatedOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Optional values are handed to their delegates even when null; whether a null key then
        // appears in the output depends on the delegate and the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("order_id")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value.orderType)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("target_id")
        targetIdAdapter.toJson(writer, value.targetId)
        writer.name("last_work")
        lastWorkAdapter.toJson(writer, value.lastWork)
        writer.name("result_price")
        resultPriceAdapter.toJson(writer, value.resultPriceCents)
        writer.name("artist_pay_rate")
        targetIdAdapter.toJson(writer, value.sellerServiceFeePercent)
        writer.name("pay_rate")
        targetIdAdapter.toJson(writer, value.buyerServiceFeePercent)
        writer.name("service_fee_option")
        serviceFeeOptionAdapter.toJson(writer, value.serviceFeeType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "DonateRelatedOrder" + ")"
    }
}
