/*
 * Converts the JSON body of a project order abort message to OrderAbortMsgData.Project and back
 * using Moshi. fromJson reads the keys by their index in options and delegates each value to a
 * nested adapter. It clears bit 5 of mask when the local-data key is present. With that bit
 * cleared, the class's own constructor builds the result; otherwise a cached reflected defaults
 * constructor receives the mask, so localData takes the class's default. toJson writes all six
 * keys in a fixed order.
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
 * 项目订单终止消息体的 Moshi 生成解析器。
 */
class OrderAbortMsgData_ProjectJsonAdapter(moshi: Moshi) : JsonAdapter<OrderAbortMsgData.Project>() {
    /**
     * The when branches 0 to 5 in fromJson rely on this key order, since selectName returns the
     * position of the matched key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "abort_id",
        "msg",
        "status",
        "commission_order",
        "tips",
        "__android_local_data_for_product_order_abort",
    )
    private val abortIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "abortId")
    /**
     * This one String adapter is shared by msg and tips.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "msg")
    private val statusAdapter: JsonAdapter<PriceNegotiationStatus> = moshi.adapter<PriceNegotiationStatus>(PriceNegotiationStatus::class.java, emptySet(), "status")
    private val orderInfoAdapter: JsonAdapter<OrderAbortMsgData.MsgOrderInfo> = moshi.adapter<OrderAbortMsgData.MsgOrderInfo>(OrderAbortMsgData.MsgOrderInfo::class.java, emptySet(), "orderInfo")
    private val localDataAdapter: JsonAdapter<LocalDataForOrderAbortMsg> = moshi.adapter<LocalDataForOrderAbortMsg>(LocalDataForOrderAbortMsg::class.java, emptySet(), "localData")

    @Volatile
    private var constructorRef: Constructor<OrderAbortMsgData.Project>? = null

    override fun fromJson(reader: JsonReader): OrderAbortMsgData.Project {
        var abortId: String? = null
        var msg: String? = null
        var status: PriceNegotiationStatus? = null
        var orderInfo: OrderAbortMsgData.MsgOrderInfo? = null
        var tips: String? = null
        var localData: LocalDataForOrderAbortMsg? = null
        // All bits start set, each asking for a parameter default. Only bit 5 (localData, the
        // sixth parameter) is ever cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys and their values are skipped, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Null for abort_id is an error, while a missing abort_id is detected after
                    // the loop.
                    abortId = abortIdAdapter.fromJson(reader)
                    if (abortId == null) {
                        throw Util.unexpectedNull("abortId", "abort_id", reader)
                    }
                }

                1 -> msg = stringAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                3 -> {
                    orderInfo = orderInfoAdapter.fromJson(reader)
                    // commission_order must not be null, though msg, status and tips may be null.
                    if (orderInfo == null) {
                        throw Util.unexpectedNull("orderInfo", "commission_order", reader)
                    }
                }

                4 -> tips = stringAdapter.fromJson(reader)
                5 -> {
                    localData = localDataAdapter.fromJson(reader)
                    // -33 is ~32: mask -1 (0xFFFFFFFF) becomes 0xFFFFFFDF, which is -33. An
                    // explicit null still clears the bit, so null is passed instead of the
                    // default.
                    mask = mask and -33
                }
            }
        }
        reader.endObject()

        // mask is -33 exactly when the local-data key appeared, and then every argument can be
        // passed directly.
        return if (mask == -33) {
            val resolvedAbortId = abortId
                ?: throw Util.missingProperty("abortId", "abort_id", reader)
            val resolvedOrderInfo = orderInfo
                ?: throw Util.missingProperty("orderInfo", "commission_order", reader)
            OrderAbortMsgData.Project(
                resolvedAbortId,
                msg,
                status,
                resolvedOrderInfo,
                tips,
                localData,
            )
        } else {
            // The looked-up signature is the six fields followed by the Int mask and the
            // DefaultConstructorMarker, which is the shape of Kotlin's synthetic constructor for
            // default arguments.
            val localConstructor = constructorRef ?: OrderAbortMsgData.Project::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                PriceNegotiationStatus::class.java,
                OrderAbortMsgData.MsgOrderInfo::class.java,
                String::class.java,
                LocalDataForOrderAbortMsg::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

            // A missing abort_id or commission_order throws missingProperty whichever constructor
            // path is taken.
            if (abortId == null) {
                throw Util.missingProperty("abortId", "abort_id", reader)
            }
            if (orderInfo == null) {
                throw Util.missingProperty("orderInfo", "commission_order", reader)
            }

            // The final null is the marker argument, and bit 5 still set in mask makes the class
            // fill in localData itself.
            localConstructor.newInstance(
                abortId,
                msg,
                status,
                orderInfo,
                tips,
                localData,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: OrderAbortMsgData.Project?) {
        // Passing null throws instead of writing a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val model: OrderAbortMsgData.Project = value

        // The local-data key is always written, so reading this output back clears bit 5 and uses
        // the plain constructor.
        writer.beginObject()
        writer.name("abort_id")
        abortIdAdapter.toJson(writer, model.abortId)
        writer.name("msg")
        stringAdapter.toJson(writer, model.msg)
        writer.name("status")
        statusAdapter.toJson(writer, model.status)
        writer.name("commission_order")
        orderInfoAdapter.toJson(writer, model.orderInfo)
        writer.name("tips")
        stringAdapter.toJson(writer, model.tips)
        writer.name("__android_local_data_for_product_order_abort")
        localDataAdapter.toJson(writer, model.localData)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("OrderAbortMsgData.Project").append(')')
        }
    }
}
