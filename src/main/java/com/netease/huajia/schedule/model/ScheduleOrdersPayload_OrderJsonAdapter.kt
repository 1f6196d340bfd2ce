/*
 * Converts one schedule order JSON object to and from ScheduleOrdersPayload.Order using Moshi.
 * fromJson walks the object key by key and matches each name to its index in options. It decodes
 * each value with a delegate adapter that the Moshi instance supplied at construction, and holds
 * the results in local nullable variables. After the object ends it checks the required fields and
 * builds the Order, either through the primary constructor or through the reflective defaults
 * constructor cached in cachedConstructor. toJson writes the same nineteen keys in the same order
 * as options, and one delegate adapter may serve several keys of matching type.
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

/**
 * The Moshi instance is used only in the field initialisers to look up delegates. After
 * construction, the only mutable state is the cached constructor.
 */
class ScheduleOrdersPayload_OrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<ScheduleOrdersPayload.Order>() {
    /**
     * The index of each name here is the value selectName returns and the branch number in
     * fromJson. Inserting or reordering a name shifts every later branch. The mask bits 15 and 16
     * are the constructor parameter positions of productType and productAttributeTag, which here
     * happen to equal the indexes of category and delivery_delay_desc.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_id", "item_id",
            "order_type", "action_type", "detail_status_desc", "result_price", "expected_finish_time",
            "last_work", "description", "buyer", "name", "artist_pin", "artist_remark",
            "current_step_work_status_desc", "current_plan", "category", "delivery_delay_desc",
            "countdown_status", "countdown_desc")

    /**
     * Shared by every required string key: order_id, item_id, detail_status_desc and name. A JSON
     * null on any of them becomes an error in fromJson, not inside this adapter.
     */
    private val orderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "orderId")

    private val orderTypeAdapter: JsonAdapter<OrderType> =
            moshi.adapter(OrderType::class.java, emptySet(), "orderType")

    private val actionTypeAdapter: JsonAdapter<ActionType2> =
            moshi.adapter(ActionType2::class.java, emptySet(), "actionType")

    /**
     * Backs both result_price and expected_finish_time. It is looked up with the primitive long
     * type, and fromJson still turns a JSON null for either key into an error.
     */
    private val priceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "priceCents")

    private val lastWorkAdapter: JsonAdapter<ScheduleOrdersArtWork> =
            moshi.adapter(ScheduleOrdersArtWork::class.java, emptySet(), "lastWork")

    /**
     * Serves the optional string keys description, artist_remark, current_step_work_status_desc,
     * delivery_delay_desc and countdown_desc. For these keys a JSON null is kept as null.
     */
    private val descriptionAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "description")

    private val buyerAdapter: JsonAdapter<ScheduleOrdersUser> =
            moshi.adapter(ScheduleOrdersUser::class.java, emptySet(), "buyer")

    /**
     * Looked up with the boxed Boolean class, so artist_pin can decode to null instead of failing.
     */
    private val isStarredAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isStarred")

    private val currentStageAdapter: JsonAdapter<DeliveryStage?> =
            moshi.adapter(DeliveryStage::class.java, emptySet(), "currentStage")

    private val productTypeAdapter: JsonAdapter<ProductType?> =
            moshi.adapter(ProductType::class.java, emptySet(), "productType")

    private val countdownStatusAdapter: JsonAdapter<CountingMode?> =
            moshi.adapter(CountingMode::class.java, emptySet(), "countdownStatus")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ScheduleOrdersPayload.Order" + ")"

    @Volatile
    private var cachedConstructor: Constructor<ScheduleOrdersPayload.Order>? = null

    /**
     * Reads exactly one JSON object. The Util helpers throw JsonDataException when a required key
     * is null or missing, and errors raised by the delegate adapters pass through unchanged.
     */
    override fun fromJson(reader: JsonReader): ScheduleOrdersPayload.Order {
        // Starts with every bit set. Bits 15 and 16 are cleared when category and
        // delivery_delay_desc are read, so a bit still set at the end marks a parameter whose
        // default the constructor must supply.
        var mask0 = -1
        var orderId: String? = null
        var projectOrProductId: String? = null
        var orderType: OrderType? = null
        var actionType: ActionType2? = null
        var statusDesc: String? = null
        var priceCents: Long? = null
        var expectedFinishTimeTsSecs: Long? = null
        var lastWork: ScheduleOrdersArtWork? = null
        var description: String? = null
        var buyer: ScheduleOrdersUser? = null
        var name: String? = null
        var isStarred: Boolean? = null
        var remark: String? = null
        var currentStageStatusDesc: String? = null
        var currentStage: DeliveryStage? = null
        var productType: ProductType? = null
        var productAttributeTag: String? = null
        var countdownStatus: CountingMode? = null
        var countdownDesc: String? = null
        reader.beginObject()
        // Keys may arrive in any order. A repeated key overwrites the earlier value, because each
        // branch just assigns.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required key: a JSON null fails at once with an error naming both the Kotlin
                // property and the JSON key. An absent key is only caught after the loop, by
                // missingProperty.
                0 -> {
                    orderId = orderIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("orderId", "order_id", reader)
                }
                1 -> {
                    projectOrProductId = orderIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("projectOrProductId", "item_id", reader)
                }
                2 -> {
                    // There is no null check here, so a JSON null and an absent order_type both
                    // leave orderType null.
                    orderType = orderTypeAdapter.fromJson(reader)
                }
                3 -> {
                    actionType = actionTypeAdapter.fromJson(reader)
                }
                4 -> {
                    statusDesc = orderIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("statusDesc", "detail_status_desc", reader)
                }
                5 -> {
                    priceCents = priceCentsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("priceCents", "result_price", reader)
                }
                6 -> {
                    expectedFinishTimeTsSecs = priceCentsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("expectedFinishTimeTsSecs", "expected_finish_time",
                                    reader)
                }
                7 -> {
                    lastWork = lastWorkAdapter.fromJson(reader)
                }
                8 -> {
                    description = descriptionAdapter.fromJson(reader)
                }
                9 -> {
                    // A null buyer fails here. Errors raised while decoding the nested user
                    // object, such as a missing name, propagate out of this call unchanged.
                    buyer = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyer",
                            "buyer", reader)
                }
                10 -> {
                    name = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                11 -> {
                    // artist_pin feeds isStarred; an absent key and a JSON null both give null.
                    isStarred = isStarredAdapter.fromJson(reader)
                }
                12 -> {
                    remark = descriptionAdapter.fromJson(reader)
                }
                13 -> {
                    currentStageStatusDesc = descriptionAdapter.fromJson(reader)
                }
                14 -> {
                    currentStage = currentStageAdapter.fromJson(reader)
                }
                15 -> {
                    productType = productTypeAdapter.fromJson(reader)
                    // Clearing bit 15 records that the key was present even when its value was
                    // null. A null category therefore overrides the property default instead of
                    // falling back to it.
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    productAttributeTag = descriptionAdapter.fromJson(reader)
                    // Same rule as category: presence, not a non-null value, clears bit 16.
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    countdownStatus = countdownStatusAdapter.fromJson(reader)
                }
                18 -> {
                    countdownDesc = descriptionAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unmatched names are dropped together with their whole value, nested objects
                    // included, so extra fields never fail the parse.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader sits after this object for the caller, whether
        // or not the build below succeeds.
        reader.endObject()
        // 0xFFFE7FFF is -1 with only bits 15 and 16 cleared, meaning both defaulted keys were
        // present. For example, an object with category but no delivery_delay_desc leaves mask0 at
        // 0xFFFF7FFF, so the reflective branch runs and productAttributeTag gets its default.
        if (mask0 == 0xFFFE7FFF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ScheduleOrdersPayload.Order(
                orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                projectOrProductId = projectOrProductId ?: throw
                        Util.missingProperty("projectOrProductId", "item_id", reader),
                orderType = orderType,
                actionType = actionType,
                statusDesc = statusDesc ?: throw Util.missingProperty("statusDesc",
                        "detail_status_desc", reader),
                priceCents = priceCents ?: throw Util.missingProperty("priceCents", "result_price",
                        reader),
                expectedFinishTimeTsSecs = expectedFinishTimeTsSecs ?: throw
                        Util.missingProperty("expectedFinishTimeTsSecs", "expected_finish_time",
                                reader),
                lastWork = lastWork,
                description = description,
                buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                isStarred = isStarred,
                remark = remark,
                currentStageStatusDesc = currentStageStatusDesc,
                currentStage = currentStage,
                productType = productType,
                productAttributeTag = productAttributeTag,
                countdownStatus = countdownStatus,
                countdownDesc = countdownDesc
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached for performance)
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.cachedConstructor ?: ScheduleOrdersPayload.Order::class.java
                    .getDeclaredConstructor(String::class.java, String::class.java, OrderType::class.java,
                    ActionType2::class.java, String::class.java, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, ScheduleOrdersArtWork::class.java, String::class.java,
                    ScheduleOrdersUser::class.java, String::class.java, Boolean::class.javaObjectType,
                    String::class.java, String::class.java,
                    DeliveryStage::class.java, ProductType::class.java, String::class.java, CountingMode::class.java,
                    String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The lookup runs only when nothing is cached yet. The trailing int and marker
                // parameters match the signature Kotlin gives its defaults constructor.
                this.cachedConstructor = it
            }
            // Required fields are checked in argument order, so the first missing one in that
            // order is the one reported. mask0 tells the constructor which parameters to replace
            // with defaults, and the final null fills the marker slot.
            @Suppress("NAME_SHADOWING") val instance = localConstructor.newInstance(
                    orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                    projectOrProductId ?: throw Util.missingProperty("projectOrProductId", "item_id", reader),
                    orderType,
                    actionType,
                    statusDesc ?: throw Util.missingProperty("statusDesc", "detail_status_desc", reader)
                    ,
                    priceCents ?: throw Util.missingProperty("priceCents", "result_price", reader),
                    expectedFinishTimeTsSecs ?: throw Util.missingProperty("expectedFinishTimeTsSecs",
                            "expected_finish_time", reader),
                    lastWork,
                    description,
                    buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    isStarred,
                    remark,
                    currentStageStatusDesc,
                    currentStage,
                    productType,
                    productAttributeTag,
                    countdownStatus,
                    countdownDesc,
                    mask0,
                    null,
                    )
            return instance
        }
    }

    /**
     * Writes the keys in options order, using the same delegate adapters and key mapping as
     * fromJson.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleOrdersPayload.Order?) {
        // A null Order cannot be written directly. Callers that may hold null need the nullSafe()
        // wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null property values are still handed to their delegates, so whether those keys appear
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("order_id")
        orderIdAdapter.toJson(writer, value.orderId)
        writer.name("item_id")
        orderIdAdapter.toJson(writer, value.projectOrProductId)
        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value.orderType)
        writer.name("action_type")
        actionTypeAdapter.toJson(writer, value.actionType)
        writer.name("detail_status_desc")
        orderIdAdapter.toJson(writer, value.statusDesc)
        writer.name("result_price")
        priceCentsAdapter.toJson(writer, value.priceCents)
        writer.name("expected_finish_time")
        priceCentsAdapter.toJson(writer, value.expectedFinishTimeTsSecs)
        writer.name("last_work")
        lastWorkAdapter.toJson(writer, value.lastWork)
        writer.name("description")
        descriptionAdapter.toJson(writer, value.description)
        writer.name("buyer")
        buyerAdapter.toJson(writer, value.buyer)
        writer.name("name")
        orderIdAdapter.toJson(writer, value.name)
        writer.name("artist_pin")
        isStarredAdapter.toJson(writer, value.isStarred)
        writer.name("artist_remark")
        descriptionAdapter.toJson(writer, value.remark)
        writer.name("current_step_work_status_desc")
        descriptionAdapter.toJson(writer, value.currentStageStatusDesc)
        writer.name("current_plan")
        currentStageAdapter.toJson(writer, value.currentStage)
        writer.name("category")
        productTypeAdapter.toJson(writer, value.productType)
        writer.name("delivery_delay_desc")
        // productAttributeTag goes out under delivery_delay_desc, mirroring the read mapping at
        // option 16.
        descriptionAdapter.toJson(writer, value.productAttributeTag)
        writer.name("countdown_status")
        countdownStatusAdapter.toJson(writer, value.countdownStatus)
        writer.name("countdown_desc")
        descriptionAdapter.toJson(writer, value.countdownDesc)
        writer.endObject()
    }
}
