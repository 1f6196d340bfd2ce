/*
 * Converts the JSON body of a product order abort message to OrderAbortMsgData.Product and back
 * using Moshi. fromJson matches each key against options by position and hands the value to a
 * nested adapter. It also records in mask whether the local-data key was seen. If local data was
 * read, the class's own constructor builds the result; otherwise a reflected defaults constructor
 * receives the mask, so the class supplies its default for localData. toJson writes every field
 * under its fixed key.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.PriceNegotiationStatus
import java.lang.reflect.Constructor

/**
 * 成品订单终止消息体的 Moshi 生成解析器。
 */
class OrderAbortMsgData_ProductJsonAdapter(moshi: Moshi) : JsonAdapter<OrderAbortMsgData.Product>() {
    /**
     * The order of these keys matters: selectName returns the index of the matched key, and the
     * when branches 0 to 6 in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "abort_id",
        "msg",
        "status",
        "store_order",
        "tips",
        "locale",
        "__android_local_data_for_product_order_abort",
    )
    private val abortIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "abortId")
    /**
     * This one String adapter is shared by msg, tips and locale.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "msg")
    private val statusAdapter: JsonAdapter<PriceNegotiationStatus> = moshi.adapter<PriceNegotiationStatus>(PriceNegotiationStatus::class.java, emptySet(), "status")
    private val orderInfoAdapter: JsonAdapter<OrderAbortMsgData.MsgOrderInfo> = moshi.adapter<OrderAbortMsgData.MsgOrderInfo>(OrderAbortMsgData.MsgOrderInfo::class.java, emptySet(), "orderInfo")
    private val localDataAdapter: JsonAdapter<LocalDataForOrderAbortMsg> = moshi.adapter<LocalDataForOrderAbortMsg>(LocalDataForOrderAbortMsg::class.java, emptySet(), "localData")

    @Volatile
    private var constructorRef: Constructor<OrderAbortMsgData.Product>? = null

    override fun fromJson(reader: JsonReader): OrderAbortMsgData.Product {
        var abortId: String? = null
        var msg: String? = null
        var status: PriceNegotiationStatus? = null
        var orderInfo: OrderAbortMsgData.MsgOrderInfo? = null
        var tips: String? = null
        var locale: String? = null
        var localData: LocalDataForOrderAbortMsg? = null
        // All 32 bits start set, and each set bit tells the defaults constructor to use that
        // parameter's default. Only bit 6 (localData, the seventh parameter) is ever cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for abort_id throws here, while a missing key is reported
                    // later by missingProperty.
                    abortId = abortIdAdapter.fromJson(reader)
                    if (abortId == null) {
                        throw Util.unexpectedNull("abortId", "abort_id", reader)
                    }
                }

                // msg, status, tips and locale accept null, and they stay null when their keys are
                // absent.
                1 -> msg = stringAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                3 -> {
                    orderInfo = orderInfoAdapter.fromJson(reader)
                    if (orderInfo == null) {
                        throw Util.unexpectedNull("orderInfo", "store_order", reader)
                    }
                }

                4 -> tips = stringAdapter.fromJson(reader)
                5 -> locale = stringAdapter.fromJson(reader)
                6 -> {
                    localData = localDataAdapter.fromJson(reader)
                    // -65 is ~64, which clears bit 6: mask -1 (0xFFFFFFFF) becomes 0xFFFFFFBF,
                    // which is -65. An explicit JSON null still clears the bit, so localData is
                    // passed as null instead of taking its default.
                    mask = mask and -65
                }
            }
        }
        reader.endObject()

        // mask equals -65 only when the local-data key appeared, so every argument is known and
        // the plain constructor is enough.
        return if (mask == -65) {
            val resolvedAbortId = abortId
                ?: throw Util.missingProperty("abortId", "abort_id", reader)
            val resolvedOrderInfo = orderInfo
                ?: throw Util.missingProperty("orderInfo", "store_order", reader)
            OrderAbortMsgData.Product(
                resolvedAbortId,
                msg,
                status,
                resolvedOrderInfo,
                tips,
                locale,
                localData,
            )
        } else {
            // The parameter types must match the synthetic constructor Kotlin emits for default
            // arguments: the seven fields, then the Int mask, then the DefaultConstructorMarker.
            val localConstructor = constructorRef ?: OrderAbortMsgData.Product::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                PriceNegotiationStatus::class.java,
                OrderAbortMsgData.MsgOrderInfo::class.java,
                String::class.java,
                String::class.java,
                LocalDataForOrderAbortMsg::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

            // The required fields are checked after the constructor lookup, so a missing abort_id
            // or store_order fails with a missingProperty error on this path as well.
            if (abortId == null) {
                throw Util.missingProperty("abortId", "abort_id", reader)
            }
            if (orderInfo == null) {
                throw Util.missingProperty("orderInfo", "store_order", reader)
            }

            // The trailing null fills the marker parameter, and the mask, with bit 6 still set,
            // makes the class compute localData's default.
            localConstructor.newInstance(
                abortId,
                msg,
                status,
                orderInfo,
                tips,
                locale,
                localData,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: OrderAbortMsgData.Product?) {
        // Null values are rejected here; nullable values have to go through nullSafe(), as the
        // message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val model: OrderAbortMsgData.Product = value

        // Every key is written, including the local-data key, so reading the output back takes the
        // plain-constructor path.
        writer.beginObject()
        writer.name("abort_id")
        abortIdAdapter.toJson(writer, model.abortId)
        writer.name("msg")
        stringAdapter.toJson(writer, model.msg)
        writer.name("status")
        statusAdapter.toJson(writer, model.status)
        writer.name("store_order")
        orderInfoAdapter.toJson(writer, model.orderInfo)
        writer.name("tips")
        stringAdapter.toJson(writer, model.tips)
        writer.name("locale")
        stringAdapter.toJson(writer, model.locale)
        writer.name("__android_local_data_for_product_order_abort")
        localDataAdapter.toJson(writer, model.localData)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("OrderAbortMsgData.Product").append(')')
        }
    }
}
