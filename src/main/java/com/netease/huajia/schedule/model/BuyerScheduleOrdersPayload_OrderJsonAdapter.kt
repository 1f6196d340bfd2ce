/*
 * Converts BuyerScheduleOrdersPayload.Order to and from a 17-key JSON object, with one child
 * adapter shared by all keys of the same type. fromJson fills nullable locals and requires
 * presence and a non-null value only for some keys. It also records in mask0 whether category and
 * delivery_delay_desc were seen. When both appeared, it calls the primary constructor directly.
 * Otherwise it finds the synthetic defaults constructor by reflection once, caches it in
 * constructorRef and passes mask0, so the absent ones take their declared defaults. toJson writes
 * all 17 keys in options order.
 */
package com.netease.huajia.schedule.model

import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ui.countingmode.CountingMode
import app.order.types.WaitActionType as ActionType2
import closet.vm.OrderType
import java.lang.reflect.Constructor

class BuyerScheduleOrdersPayload_OrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerScheduleOrdersPayload.Order>() {
    /**
     * A key's index in this list is its branch number in fromJson's when, so reordering keys here
     * without renumbering the branches would store values into the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "order_id",
            "item_id",
            "order_type",
            "action_type",
            "detail_status_desc",
            "pay_price",
            "expected_finish_time",
            "newest_work",
            "description",
            "artist",
            "name",
            "current_step_work_status_desc",
            "current_plan",
            "category",
            "delivery_delay_desc",
            "countdown_status",
            "countdown_desc",
        )

    /**
     * This adapter is shared by order_id, item_id, detail_status_desc and name, and each of those
     * branches turns a JSON null into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "orderId")

    private val orderTypeAdapter: JsonAdapter<OrderType> =
        moshi.adapter(OrderType::class.java, emptySet(), "orderType")

    private val actionTypeAdapter: JsonAdapter<ActionType2?> =
        moshi.adapter(ActionType2::class.java, emptySet(), "actionType")

    /**
     * This adapter is shared by pay_price and expected_finish_time; as a primitive long adapter it
     * cannot yield null, so a JSON null for either key fails the read.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "priceCents")

    private val newestArtworkAdapter: JsonAdapter<ScheduleOrdersArtWork?> =
        moshi.adapter(ScheduleOrdersArtWork::class.java, emptySet(), "newestArtwork")

    /**
     * This adapter is shared by description, current_step_work_status_desc, delivery_delay_desc
     * and countdown_desc, and each of them accepts JSON null and stores it as-is.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    private val userAdapter: JsonAdapter<ScheduleOrdersUser> =
        moshi.adapter(ScheduleOrdersUser::class.java, emptySet(), "artist")

    private val stageAdapter: JsonAdapter<DeliveryStage?> =
        moshi.adapter(DeliveryStage::class.java, emptySet(), "currentStage")

    private val productTypeAdapter: JsonAdapter<ProductType?> =
        moshi.adapter(ProductType::class.java, emptySet(), "productType")

    private val countdownStatusAdapter: JsonAdapter<CountingMode?> =
        moshi.adapter(CountingMode::class.java, emptySet(), "countdownStatus")

    @Volatile
    private var constructorRef: Constructor<BuyerScheduleOrdersPayload.Order>? = null

    override fun fromJson(reader: JsonReader): BuyerScheduleOrdersPayload.Order {
        // A cleared bit marks a parameter that was present and must not take its default
        var mask0 = -1
        // Every local starts as null, so after the loop a null in a required property means its
        // key never appeared.
        var orderId: String? = null
        var projectOrProductId: String? = null
        var orderType: OrderType? = null
        var actionType: ActionType2? = null
        var statusDesc: String? = null
        var priceCents: Long? = null
        var expectedFinishTimeTsSecs: Long? = null
        var newestArtwork: ScheduleOrdersArtWork? = null
        var description: String? = null
        var artist: ScheduleOrdersUser? = null
        var name: String? = null
        var currentStageStatusDesc: String? = null
        var currentStage: DeliveryStage? = null
        var productType: ProductType? = null
        var productAttributeTag: String? = null
        var countdownStatus: CountingMode? = null
        var countdownDesc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped with its entire value, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> orderId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderId",
                        "order_id",
                        reader,
                    )

                1 -> projectOrProductId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "projectOrProductId",
                        "item_id",
                        reader,
                    )

                // order_type and action_type are stored exactly as their adapters return them,
                // with no null check, and missing keys leave them null.
                2 ->
                    orderType = orderTypeAdapter.fromJson(reader)

                3 -> actionType = actionTypeAdapter.fromJson(reader)

                4 -> statusDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "statusDesc",
                    "detail_status_desc",
                    reader,
                )

                5 ->
                    priceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priceCents",
                        "pay_price",
                        reader,
                    )

                6 -> expectedFinishTimeTsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "expectedFinishTimeTsSecs",
                    "expected_finish_time",
                    reader,
                )

                7 ->
                    newestArtwork = newestArtworkAdapter.fromJson(reader)

                8 -> description = nullableStringAdapter.fromJson(reader)

                9 -> artist =
                    userAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artist",
                        "artist",
                        reader,
                    )

                10 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader,
                    )

                11 -> currentStageStatusDesc = nullableStringAdapter.fromJson(reader)

                12 -> currentStage = stageAdapter.fromJson(reader)

                // Clearing bit 13 (0xffffdfff is all ones except 0x2000) records that category was
                // present, even as JSON null, so that null is kept instead of being replaced by
                // the default.
                13 -> {
                    productType = productTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                // Clears bit 14 (0xffffbfff is all ones except 0x4000) for delivery_delay_desc,
                // the fifteenth constructor parameter, in the same way.
                14 -> {
                    productAttributeTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                // countdown_status and countdown_desc have no mask bit, so when their keys are
                // absent they stay null.
                15 -> countdownStatus = countdownStatusAdapter.fromJson(reader)

                16 -> countdownDesc = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 0xffff9fff is -1 with only bits 13 and 14 cleared, so this holds only when both category
        // and delivery_delay_desc appeared. For example, a body with category but no
        // delivery_delay_desc leaves mask0 at 0xffffdfff, fails this test and takes the reflective
        // path.
        if (mask0 == 0xffff9fff.toInt()) {
            // This is the direct constructor call, with no reflection. Required properties still
            // throw missingProperty, in argument order, if their key never appeared.
            return BuyerScheduleOrdersPayload.Order(
                orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                projectOrProductId = projectOrProductId ?: throw Util.missingProperty(
                    "projectOrProductId",
                    "item_id",
                    reader,
                ),
                orderType = orderType,
                actionType = actionType,
                statusDesc = statusDesc ?: throw Util.missingProperty(
                    "statusDesc",
                    "detail_status_desc",
                    reader,
                ),
                priceCents = priceCents ?: throw Util.missingProperty(
                    "priceCents",
                    "pay_price",
                    reader,
                ),
                expectedFinishTimeTsSecs = expectedFinishTimeTsSecs ?: throw Util.missingProperty(
                    "expectedFinishTimeTsSecs",
                    "expected_finish_time",
                    reader,
                ),
                newestArtwork = newestArtwork,
                description = description,
                artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                currentStageStatusDesc = currentStageStatusDesc,
                currentStage = currentStage,
                productType = productType,
                productAttributeTag = productAttributeTag,
                countdownStatus = countdownStatus,
                countdownDesc = countdownDesc,
            )
        }
        // Some defaulted parameters were absent: go through the synthetic defaults constructor
        val localConstructor: Constructor<BuyerScheduleOrdersPayload.Order> =
            this.constructorRef ?: BuyerScheduleOrdersPayload.Order::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                OrderType::class.java,
                ActionType2::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                ScheduleOrdersArtWork::class.java,
                String::class.java,
                ScheduleOrdersUser::class.java,
                String::class.java,
                String::class.java,
                DeliveryStage::class.java,
                ProductType::class.java,
                String::class.java,
                CountingMode::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The arguments must match the looked-up parameter types one for one. They end with mask0,
        // where a set bit tells the constructor to use that parameter's default, and a null
        // marker. Required values get the same missingProperty checks as on the direct path.
        return localConstructor.newInstance(
            orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
            projectOrProductId ?: throw Util.missingProperty(
                "projectOrProductId",
                "item_id",
                reader,
            ),
            orderType,
            actionType,
            statusDesc ?: throw Util.missingProperty(
                "statusDesc",
                "detail_status_desc",
                reader,
            ),
            priceCents ?: throw Util.missingProperty(
                "priceCents",
                "pay_price",
                reader,
            ),
            expectedFinishTimeTsSecs ?: throw Util.missingProperty(
                "expectedFinishTimeTsSecs",
                "expected_finish_time",
                reader,
            ),
            newestArtwork,
            description,
            artist ?: throw Util.missingProperty("artist", "artist", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            currentStageStatusDesc,
            currentStage,
            productType,
            productAttributeTag,
            countdownStatus,
            countdownDesc,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BuyerScheduleOrdersPayload.Order?,
    ) {
        // Only a non-null order can be written; null output needs the nullSafe wrapper named in
        // the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and each key is written even when its
        // value is null; whether such a key appears in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("order_id")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("item_id")
        stringAdapter.toJson(writer, value_.projectOrProductId)
        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value_.orderType)
        writer.name("action_type")
        actionTypeAdapter.toJson(writer, value_.actionType)
        writer.name("detail_status_desc")
        stringAdapter.toJson(writer, value_.statusDesc)
        writer.name("pay_price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("expected_finish_time")
        longAdapter.toJson(writer, value_.expectedFinishTimeTsSecs)
        writer.name("newest_work")
        newestArtworkAdapter.toJson(writer, value_.newestArtwork)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("artist")
        userAdapter.toJson(writer, value_.artist)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("current_step_work_status_desc")
        nullableStringAdapter.toJson(writer, value_.currentStageStatusDesc)
        writer.name("current_plan")
        stageAdapter.toJson(writer, value_.currentStage)
        writer.name("category")
        productTypeAdapter.toJson(writer, value_.productType)
        writer.name("delivery_delay_desc")
        nullableStringAdapter.toJson(writer, value_.productAttributeTag)
        writer.name("countdown_status")
        countdownStatusAdapter.toJson(
            writer,
            value_.countdownStatus,
        )
        writer.name("countdown_desc")
        nullableStringAdapter.toJson(writer, value_.countdownDesc)
        writer.endObject()
    }

    /**
     * A capacity of 54 is exactly the result's length: 21 characters of prefix, 32 of type name
     * and 1 closing parenthesis.
     */
    override fun toString(): String =
        buildString(
            capacity = 54,
        ) {
            append("GeneratedJsonAdapter(").append("BuyerScheduleOrdersPayload.Order")
                .append(')')
        }
}
