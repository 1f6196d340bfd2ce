/*
 * Reads and writes OrderAbortMsgData.Project as a JSON object with abort_id, msg, status,
 * commission_order, tips and a local-data key, and parses the nested commission_order object with
 * the MsgOrderInfo adapter from Moshi. fromJson keeps each field in a local and uses a bit mask to
 * note whether the local-data key was present. When the key was present, the primary constructor
 * runs directly. When it was absent, a reflective constructor that takes the mask fills in
 * localData's default, and that Constructor is cached in a volatile field for reuse. toJson emits
 * all six keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import types.AbortStatus

class OrderAbortMsgData_ProjectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderAbortMsgData.Project>() {
    /**
     * Each position here is the index that selectName returns in fromJson. Only index 5, the
     * local-data key, affects the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("abort_id", "msg", "status",
        "commission_order", "tips", "__android_local_data_for_product_order_abort")

    private val abortIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "abortId")

    /**
     * Used for both msg and tips, so each of them is left null when its key is missing or holds
     * JSON null.
     */
    private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "msg")

    private val statusAdapter: JsonAdapter<AbortStatus?> = moshi.adapter(AbortStatus::class.java,
        emptySet(), "status")

    private val orderInfoAdapter: JsonAdapter<OrderAbortMsgData.MsgOrderInfo>
        = moshi.adapter(OrderAbortMsgData.MsgOrderInfo::class.java, emptySet(), "orderInfo")

    private val localDataAdapter: JsonAdapter<LocalDataForOrderAbortMsg> =
        moshi.adapter(LocalDataForOrderAbortMsg::class.java, emptySet(), "localData")

    /**
     * Set the first time fromJson meets input without the local-data key, and read by every later
     * call. It is volatile so that the reference is visible across threads, and a duplicate lookup
     * under a race only redoes the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<OrderAbortMsgData.Project>? = null

    override fun fromJson(reader: JsonReader): OrderAbortMsgData.Project {
        var abortId: String? = null
        var msg: String? = null
        var status: AbortStatus? = null
        var orderInfo: OrderAbortMsgData.MsgOrderInfo? = null
        var tips: String? = null
        var localData: LocalDataForOrderAbortMsg? = null
        // All bits start set. Only the branch for key index 5 clears a bit, namely bit 5.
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
                // An explicit JSON null for commission_order throws here. If the key is missing
                // altogether, the error comes later, when the constructor arguments are built.
                3 -> orderInfo = orderInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderInfo",
                "commission_order", reader)
                4 -> tips = msgAdapter.fromJson(reader)
                5 -> {
                    localData = localDataAdapter.fromJson(reader)
                    // Clears the default-value bit of localData (parameter 5).
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0x20 removed equals 0xffffffdf. A match means the local-data key was
        // present, even with a null value, so localData is passed as read.
        if (mask0 == 0xffffffdf.toInt()) {
            return OrderAbortMsgData.Project(
                abortId = abortId ?: throw Util.missingProperty("abortId", "abort_id", reader),
                msg = msg,
                status = status,
                orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "commission_order",
                    reader),
                tips = tips,
                localData = localData
            )
        } else {
            // localData was absent, so its default is applied through the synthetic constructor.
            val localConstructor: Constructor<OrderAbortMsgData.Project> = this.constructorRef
                ?: OrderAbortMsgData.Project::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, AbortStatus::class.java, OrderAbortMsgData.MsgOrderInfo::class.java,
                String::class.java, LocalDataForOrderAbortMsg::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 is still -1 here, so bit 5 makes the constructor use localData's default. The
            // final null fills the marker parameter of the reflective signature. The required
            // abortId and orderInfo throw missingProperty first if they are absent.
            return localConstructor.newInstance(
                abortId ?: throw Util.missingProperty("abortId", "abort_id", reader),
                msg,
                status,
                orderInfo ?: throw Util.missingProperty("orderInfo", "commission_order", reader),
                tips,
                localData,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws rather than being written as JSON null. Null msg, status, tips or
     * localData values are handed to their adapters as they are.
     */
    override fun toJson(writer: JsonWriter, value_: OrderAbortMsgData.Project?) {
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
        writer.name("commission_order")
        orderInfoAdapter.toJson(writer, value_.orderInfo)
        writer.name("tips")
        msgAdapter.toJson(writer, value_.tips)
        // This adapter reuses the same local-data key as the Product adapter, so local data
        // written here is read back at selectName index 5.
        writer.name("__android_local_data_for_product_order_abort")
    localDataAdapter.toJson(writer, value_.localData)
        writer.endObject()
    }

    /**
     * 47 characters: a 21-character prefix, the 25-character type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("OrderAbortMsgData.Project").append(')') }
}
