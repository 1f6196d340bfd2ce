/*
 * Moshi adapter for ProductOrderAbortMsgData that maps six JSON keys onto its constructor,
 * including one key that holds local data. Sub-adapters are resolved once per Moshi instance.
 * fromJson collects values into locals and skips unknown keys. It checks that abort_id and
 * store_order were present before it constructs the object. toJson writes every key in the same
 * order, so its output reads back with the same fields, local data included.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chatmsg.ProductOrderAbortStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductOrderAbortMsgDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductOrderAbortMsgData>() {
    /**
     * Each name's position is the branch number used in fromJson, so reordering this list means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("abort_id", "msg",
        "status", "store_order", "tips", "__android_local_data_for_product_order_abort")

    private val abortIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "abortId")

    /**
     * msg and tips share this adapter; both are nullable, so a JSON null passes through as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    /**
     * The result is stored in a nullable local with no check, so a missing status is allowed.
     */
    private val statusAdapter: JsonAdapter<ProductOrderAbortStatus> =
        moshi.adapter(ProductOrderAbortStatus::class.java, emptySet(), "status")

    /**
     * The nested "store_order" object is decoded by whichever ProductOrderForMsg adapter this
     * Moshi instance resolves.
     */
    private val productOrderForMsgAdapter: JsonAdapter<ProductOrderForMsg> =
        moshi.adapter(ProductOrderForMsg::class.java, emptySet(), "productOrderForMsg")

    private val localDataAdapter: JsonAdapter<LocalDataForProductOrderAbortMsg> =
        moshi.adapter(LocalDataForProductOrderAbortMsg::class.java, emptySet(), "localData")

    override fun fromJson(reader: JsonReader): ProductOrderAbortMsgData {
        var abortId: String? = null
        var msg: String? = null
        var status: ProductOrderAbortStatus? = null
        var productOrderForMsg: ProductOrderForMsg? = null
        var tips: String? = null
        var localData: LocalDataForProductOrderAbortMsg? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws here, while a missing key is caught only after
                // endObject.
                0 -> abortId = abortIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("abortId", "abort_id", reader)
                1 -> msg = nullableStringAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                // store_order is required just like abort_id: a JSON null throws here.
                3 -> productOrderForMsg = productOrderForMsgAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productOrderForMsg", "store_order", reader)
                4 -> tips = nullableStringAdapter.fromJson(reader)
                // Local data is read like any other field, so it comes back whenever a written
                // object is parsed again.
                5 -> localData = localDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required checks run only after endObject, so the whole object is consumed first. For
        // example, {"abort_id":"x","store_order":{...}} yields msg, status, tips and localData all
        // null.
        return ProductOrderAbortMsgData(
            abortId = abortId ?: throw Util.missingProperty("abortId", "abort_id", reader),
            msg = msg,
            status = status,
            productOrderForMsg = productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg", "store_order", reader),
            tips = tips,
            localData = localData,
        )
    }

    /**
     * Throws on a null value instead of writing JSON null, so nullable callers need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ProductOrderAbortMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("abort_id")
        abortIdAdapter.toJson(writer, value.abortId)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("store_order")
        productOrderForMsgAdapter.toJson(writer, value.productOrderForMsg)
        writer.name("tips")
        nullableStringAdapter.toJson(writer, value.tips)
        // This key is written like the others, so fromJson restores localData from the same
        // output.
        writer.name("__android_local_data_for_product_order_abort")
        localDataAdapter.toJson(writer, value.localData)
        writer.endObject()
    }

    /**
     * Gives the fixed label "GeneratedJsonAdapter(ProductOrderAbortMsgData)".
     */
    override fun toString(): String {
        val adapterName = "GeneratedJsonAdapter(${"ProductOrderAbortMsgData"})"
        return adapterName
    }
}
