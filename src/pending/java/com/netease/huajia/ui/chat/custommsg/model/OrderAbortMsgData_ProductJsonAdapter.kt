/*
 * Reads and writes OrderAbortMsgData.Product as a JSON object with abort_id, msg, status,
 * store_order, tips and a local-data key, and hands the nested store_order object to the
 * MsgOrderInfo adapter that Moshi supplies. fromJson gathers the fields into locals and records in
 * a bit mask whether the local-data key appeared. If the key appeared, the primary constructor is
 * called directly. If it did not, a reflective constructor that takes the mask applies localData's
 * default, and that Constructor is cached in a volatile field for later calls. toJson always
 * writes all six keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import types.AbortStatus

class OrderAbortMsgData_ProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderAbortMsgData.Product>() {
    /**
     * These positions are the selectName indexes 0 to 5 used in fromJson. Index 5 is the only key
     * whose presence changes the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("abort_id", "msg", "status",
        "store_order", "tips", "__android_local_data_for_product_order_abort")

    private val abortIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "abortId")

    /**
     * This adapter is shared by msg and tips, which are both nullable strings, so a JSON null or a
     * missing key leaves them null.
     */
    private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "msg")

    private val statusAdapter: JsonAdapter<AbortStatus?> = moshi.adapter(AbortStatus::class.java,
        emptySet(), "status")

    private val orderInfoAdapter: JsonAdapter<OrderAbortMsgData.MsgOrderInfo> =
        moshi.adapter(OrderAbortMsgData.MsgOrderInfo::class.java, emptySet(), "orderInfo")

    private val localDataAdapter: JsonAdapter<LocalDataForOrderAbortMsg> =
        moshi.adapter(LocalDataForOrderAbortMsg::class.java, emptySet(), "localData")

    /**
     * Filled lazily by the first fromJson call that lacks the local-data key. It is volatile so
     * that other threads see the stored reference. Concurrent first calls may each do the lookup,
     * which only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<OrderAbortMsgData.Product>? = null

    override fun fromJson(reader: JsonReader): OrderAbortMsgData.Product {
        var abortId: String? = null
        var msg: String? = null
        var status: AbortStatus? = null
        var orderInfo: OrderAbortMsgData.MsgOrderInfo? = null
        var tips: String? = null
        var localData: LocalDataForOrderAbortMsg? = null
        // The mask starts with every bit set. Reading key index 5 clears bit 5, and nothing else
        // changes the mask.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> abortId = abortIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abortId",
                "abort_id", reader)
                1 -> msg = msgAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                3 -> orderInfo = orderInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderInfo",
                "store_order", reader)
                4 -> tips = msgAdapter.fromJson(reader)
                5 -> {
                    localData = localDataAdapter.fromJson(reader)
                    // Clears the default-value bit of localData (parameter 5).
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Worked value: -1 with bit 5 (0x20) cleared is 0xffffffdf. Equality therefore means the
        // local-data key was read, even if its value was null, so no default is needed.
        if (mask0 == 0xffffffdf.toInt()) {
            return OrderAbortMsgData.Product(
                abortId = abortId ?: throw Util.missingProperty("abortId", "abort_id", reader),
                msg = msg,
                status = status,
                orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "store_order",
                    reader),
                tips = tips,
                localData = localData
            )
        } else {
            // localData was absent, so its default is applied through the synthetic constructor.
            val localConstructor: Constructor<OrderAbortMsgData.Product> = this.constructorRef
                ?: OrderAbortMsgData.Product::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, AbortStatus::class.java, OrderAbortMsgData.MsgOrderInfo::class.java,
                String::class.java, LocalDataForOrderAbortMsg::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // At this point mask0 is still -1, so bit 5 tells the constructor to substitute
            // localData's default. The trailing null fills the marker parameter that ends the
            // reflective signature. Missing required fields still throw missingProperty before the
            // call is made.
            return localConstructor.newInstance(
                abortId ?: throw Util.missingProperty("abortId", "abort_id", reader),
                msg,
                status,
                orderInfo ?: throw Util.missingProperty("orderInfo", "store_order", reader),
                tips,
                localData,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of being written as JSON null. Null values for msg, status, tips
     * or localData are passed through their adapters to the writer unchanged.
     */
    override fun toJson(writer: JsonWriter, value_: OrderAbortMsgData.Product?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("abort_id")
        abortIdAdapter.toJson(writer, value_.abortId)
        writer.name("msg")
        msgAdapter.toJson(writer, value_.msg)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("store_order")
        orderInfoAdapter.toJson(writer, value_.orderInfo)
        writer.name("tips")
        msgAdapter.toJson(writer, value_.tips)
        // Writing this key back out lets the local data survive a round trip through fromJson,
        // which is also what keeps mask bit 5 cleared on the next read.
        writer.name("__android_local_data_for_product_order_abort")
    localDataAdapter.toJson(writer, value_.localData)
        writer.endObject()
    }

    /**
     * 47 is the length of the text: 21 characters for the prefix, 25 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("OrderAbortMsgData.Product").append(')') }
}
