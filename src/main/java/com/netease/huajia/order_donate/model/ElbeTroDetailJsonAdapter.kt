/*
 * Converts between JSON objects and ElbeTroDetail, mapping each snake_case key to its Kotlin
 * property. The constructor resolves one delegate adapter per value type from the given Moshi
 * instance. fromJson matches keys against a fixed name table by index, collects the values in
 * locals and builds the object once the JSON object is closed. toJson writes every property back
 * under the same keys, in table order. Four properties are required: id, buyer, artist and
 * relatedOrder.
 */
package com.netease.huajia.order_donate.model

import app.order.OrderStatus2
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.RecordItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ElbeTroDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ElbeTroDetail>() {

    /**
     * Key table whose positions are the branch numbers in fromJson: index 0 is "id" and index 16
     * is "original_service_fee". Inserting or reordering a name shifts every later index, so the
     * when branches must be renumbered with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "result_price", "real_result_price", "content", "status_title", "status",
        "expired_time_desc", "images", "buyer", "artist", "target_order", "timeline",
        "content_tag", "add_time", "artist_pay_rate", "artist_service_fee",
        "original_service_fee",
    )

    /**
     * Used only for the required id. The non-null check happens in fromJson, so this adapter and
     * nullableStringAdapter request the same String adapter and differ only in declared type.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Requests the boxed Long type so that a JSON null can come back as null. Shared by the five
     * cent and second fields: result_price, real_result_price, add_time, artist_service_fee and
     * original_service_fee.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "resultPriceCents")
    /**
     * Shared by four text fields: content, status_title, expired_time_desc and artist_pay_rate,
     * which holds a rate as a string.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "content")
    private val statusAdapter: JsonAdapter<OrderStatus2?> = moshi.adapter(OrderStatus2::class.java, emptySet(), "status")
    /**
     * The list types are built with Types.newParameterizedType because List<Media> has no class
     * literal of its own; the two list adapters below are built the same way.
     */
    private val imagesAdapter: JsonAdapter<List<Media>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "images")
    /**
     * Serves both buyer and artist, since both are BasicUser.
     */
    private val buyerAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(), "buyer")
    /**
     * The Kotlin name relatedOrder reads from the JSON key target_order, which is why its error
     * calls pass two different names.
     */
    private val relatedOrderAdapter: JsonAdapter<DonateRelatedOrder> = moshi.adapter(DonateRelatedOrder::class.java, emptySet(), "relatedOrder")
    private val recordsAdapter: JsonAdapter<List<RecordItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, RecordItem::class.java), emptySet(), "records")
    private val contentTagsAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "contentTags")

    /**
     * Capacity 39 fits "GeneratedJsonAdapter(ElbeTroDetail)" exactly: 21 + 17 + 1 characters.
     */
    override fun toString(): String = StringBuilder(39).append("GeneratedJsonAdapter(").append("ElbeTroDetail").append(')').toString()

    /**
     * Keys may arrive in any order, and each matched key overwrites its local, so a duplicated key
     * keeps its last value. Nullable properties that are never seen stay null. A required property
     * can fail in two ways: an explicit JSON null throws unexpectedNull at once, while an absent
     * key throws missingProperty after the object is read. For example,
     * {"id":"7","buyer":{…},"artist":{…}} ends with missingProperty for relatedOrder/target_order.
     */
    override fun fromJson(reader: JsonReader): ElbeTroDetail {
        reader.beginObject()
        var id: String? = null
        var resultPriceCents: Long? = null
        var incomeCents: Long? = null
        var content: String? = null
        var statusTitle: String? = null
        var status: OrderStatus2? = null
        var expiredTimeTip: String? = null
        var images: List<Media>? = null
        var buyer: BasicUser? = null
        var artist: BasicUser? = null
        var relatedOrder: DonateRelatedOrder? = null
        var records: List<RecordItem>? = null
        var contentTags: List<String>? = null
        var createTimeSeconds: Long? = null
        var sellerServiceFeePercent: String? = null
        var sellerServiceFeeCents: Long? = null
        var serviceFeeBeforeBigAmountDiscountCents: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> resultPriceCents = nullableLongAdapter.fromJson(reader)
                2 -> incomeCents = nullableLongAdapter.fromJson(reader)
                3 -> content = nullableStringAdapter.fromJson(reader)
                4 -> statusTitle = nullableStringAdapter.fromJson(reader)
                5 -> status = statusAdapter.fromJson(reader)
                6 -> expiredTimeTip = nullableStringAdapter.fromJson(reader)
                7 -> images = imagesAdapter.fromJson(reader)
                8 -> buyer = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyer", "buyer", reader)
                9 -> artist = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist", "artist", reader)
                10 -> relatedOrder = relatedOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relatedOrder", "target_order", reader)
                11 -> records = recordsAdapter.fromJson(reader)
                12 -> contentTags = contentTagsAdapter.fromJson(reader)
                13 -> createTimeSeconds = nullableLongAdapter.fromJson(reader)
                14 -> sellerServiceFeePercent = nullableStringAdapter.fromJson(reader)
                15 -> sellerServiceFeeCents = nullableLongAdapter.fromJson(reader)
                16 -> serviceFeeBeforeBigAmountDiscountCents = nullableLongAdapter.fromJson(reader)
            }
        }
        // The object is closed first, so the required-field checks run only after every key has
        // been consumed.
        reader.endObject()
        return ElbeTroDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            resultPriceCents = resultPriceCents,
            incomeCents = incomeCents,
            content = content,
            statusTitle = statusTitle,
            status = status,
            expiredTimeTip = expiredTimeTip,
            images = images,
            buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
            artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
            relatedOrder = relatedOrder ?: throw Util.missingProperty("relatedOrder", "target_order", reader),
            records = records,
            contentTags = contentTags,
            createTimeSeconds = createTimeSeconds,
            sellerServiceFeePercent = sellerServiceFeePercent,
            sellerServiceFeeCents = sellerServiceFeeCents,
            serviceFeeBeforeBigAmountDiscountCents = serviceFeeBeforeBigAmountDiscountCents,
        )
    }

    /**
     * Writes all seventeen keys in table order, including nullable ones whose value is null;
     * whether those keys appear in the output depends on the writer's serializeNulls setting. A
     * null root value is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ElbeTroDetail?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("result_price")
        nullableLongAdapter.toJson(writer, value_.resultPriceCents)
        writer.name("real_result_price")
        nullableLongAdapter.toJson(writer, value_.incomeCents)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("status_title")
        nullableStringAdapter.toJson(writer, value_.statusTitle)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("expired_time_desc")
        nullableStringAdapter.toJson(writer, value_.expiredTimeTip)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.name("buyer")
        buyerAdapter.toJson(writer, value_.buyer)
        writer.name("artist")
        buyerAdapter.toJson(writer, value_.artist)
        writer.name("target_order")
        relatedOrderAdapter.toJson(writer, value_.relatedOrder)
        writer.name("timeline")
        recordsAdapter.toJson(writer, value_.records)
        writer.name("content_tag")
        contentTagsAdapter.toJson(writer, value_.contentTags)
        writer.name("add_time")
        nullableLongAdapter.toJson(writer, value_.createTimeSeconds)
        writer.name("artist_pay_rate")
        nullableStringAdapter.toJson(writer, value_.sellerServiceFeePercent)
        writer.name("artist_service_fee")
        nullableLongAdapter.toJson(writer, value_.sellerServiceFeeCents)
        writer.name("original_service_fee")
        nullableLongAdapter.toJson(writer, value_.serviceFeeBeforeBigAmountDiscountCents)
        writer.endObject()
    }
}
