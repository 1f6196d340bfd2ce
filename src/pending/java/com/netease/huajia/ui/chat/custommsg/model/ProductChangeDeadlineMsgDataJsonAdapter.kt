/*
 * Converts ProductChangeDeadlineMsgData to and from a flat JSON object of eight keys, passing
 * nested values to adapters obtained from Moshi. fromJson reads keys in any order and skips
 * unknown ones. It rejects deadline_id or store_order when they are null or missing, while the
 * other fields may be absent. Only the local data key has a constructor default, so its presence,
 * tracked in a bit mask, picks between a direct constructor call and a cached reflective defaults
 * constructor. toJson writes every key in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import deadline.DeadlineStatus
import java.lang.reflect.Constructor

class ProductChangeDeadlineMsgDataJsonAdapter(
    moshi: Moshi
)  : JsonAdapter<ProductChangeDeadlineMsgData>() {

    /**
     * Positions match the when branches in fromJson, from 0 for deadline_id through 7 for the
     * local data key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deadline_id", "msg", "status", "content", "highlights", "tips", "store_order", "__android_local_data_for_deadline_id")

    private val deadlineIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deadlineId")

    /**
     * Shared by msg, content and tips, whose null results are kept, whereas a null from
     * deadlineIdAdapter throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val statusAdapter: JsonAdapter<DeadlineStatus?> = moshi.adapter(DeadlineStatus::class.java, emptySet(), "status")

    private val highlightsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "highlights")

    private val productOrderAdapter: JsonAdapter<ProductOrderForMsg> = moshi.adapter(ProductOrderForMsg::class.java, emptySet(), "productOrderForMsg")

    private val localDataAdapter: JsonAdapter<CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg> = moshi.adapter(
        CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg::class.java, emptySet(), "localData"
    )

    override fun fromJson(reader: JsonReader): ProductChangeDeadlineMsgData {
        var deadlineId: String? = null
        var msg: String? = null
        var status: DeadlineStatus? = null
        var content: String? = null
        var highlights: List<String>? = null
        var tips: String? = null
        var productOrderForMsg: ProductOrderForMsg? = null
        var localData: CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg? = null

        // Bit 7 (0x80) stands for localData, the eighth parameter; reading its key clears that
        // bit, turning -1 into -0x81, which is -129.
        var mask320 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here at once, while a missing key is caught after
                // the loop by missingProperty.
                0 -> deadlineId = deadlineIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineId", "deadline_id", reader)
                1 -> msg = stringAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                3 -> content = stringAdapter.fromJson(reader)
                4 -> highlights = highlightsAdapter.fromJson(reader)
                5 -> tips = stringAdapter.fromJson(reader)
                6 -> productOrderForMsg = productOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productOrderForMsg", "store_order", reader)
                7 -> {
                    localData = localDataAdapter.fromJson(reader)
                    mask320 = mask320 and -0x81
                }
            }
        }
        reader.endObject()

        // No other bit is ever cleared, so this test is true exactly when the local data key was
        // read, even if its value was null.
        if (mask320 == -0x81) {
            return ProductChangeDeadlineMsgData(
                deadlineId = deadlineId ?: throw Util.missingProperty("deadlineId", "deadline_id", reader),
                msg = msg,
                status = status,
                content = content,
                highlights = highlights,
                tips = tips,
                productOrderForMsg = productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg", "store_order", reader),
                localData = localData
            )
        } else {
            // The defaults constructor takes the eight values, the mask and a marker; the
            // still-set bit 7 makes it substitute the declared default for localData.
            val ctor: Constructor<ProductChangeDeadlineMsgData> = this.constructor ?:
                ProductChangeDeadlineMsgData::class.java.getDeclaredConstructor(String::class.java, String::class.java, DeadlineStatus::class.java, String::class.java, List::class.java, String::class.java, ProductOrderForMsg::class.java, CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }

            return ctor.newInstance(
                deadlineId ?: throw Util.missingProperty("deadlineId", "deadline_id", reader),
                msg,
                status,
                content,
                highlights,
                tips,
                productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg", "store_order", reader),
                localData,
                mask320,
                null
            )
        }
    }

    /**
     * A null message throws rather than being written as JSON null; wrapping the adapter with
     * nullSafe handles nulls instead.
     */
    override fun toJson(writer: JsonWriter, value_: ProductChangeDeadlineMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deadline_id")
        deadlineIdAdapter.toJson(writer, value_.deadlineId)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("highlights")
        highlightsAdapter.toJson(writer, value_.highlights)
        writer.name("tips")
        stringAdapter.toJson(writer, value_.tips)
        writer.name("store_order")
        productOrderAdapter.toJson(writer, value_.productOrderForMsg)
        // The local data is written back under its own key, so a round trip through fromJson keeps
        // it.
        writer.name("__android_local_data_for_deadline_id")
        localDataAdapter.toJson(writer, value_.localData)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ProductChangeDeadlineMsgData"}" + ")"
    }

    /**
     * Cached defaults constructor, volatile so a value set by one thread is visible to others.
     */
    @Volatile
    private var constructor: Constructor<ProductChangeDeadlineMsgData>? = null
}
