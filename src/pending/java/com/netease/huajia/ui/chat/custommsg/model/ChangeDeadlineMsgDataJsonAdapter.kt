/*
 * Converts between ChangeDeadlineMsgData and a JSON object with eight snake_case keys, one for
 * each constructor parameter. Reading walks the object once and matches each key through the
 * options table. It keeps each value in a local and skips unknown keys. After the loop,
 * deadline_id and store_order must be present, while the other keys may be null or absent. A bit
 * mask records whether the local-data key appeared, and that decides between calling the
 * constructor directly and going through a reflective constructor that takes the mask. Writing
 * emits all eight keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import deadline.DeadlineStatus

/**
 * JSON adapter for [ChangeDeadlineMsgData].
 *
 * @see ChangeDeadlineMsgData
 */
class ChangeDeadlineMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChangeDeadlineMsgData>() {
    /**
     * Order matters here: selectName returns the index of the matched key, and the branches in
     * fromJson rely on these positions. Inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deadline_id",
        "msg",
        "status",
        "content",
        "highlights",
        "tips",
        "store_order",
        "__android_local_data_for_deadline_id",
    )

    /**
     * Both this adapter and stringAdapter resolve String. The last argument only names the
     * property for Moshi's error messages.
     */
    private val deadlineIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deadlineId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val statusAdapter: JsonAdapter<DeadlineStatus> = moshi.adapter(DeadlineStatus::class.java, emptySet(), "status")

    private val highlightsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "highlights",
    )

    private val productOrderAdapter: JsonAdapter<ProductOrderForMsg> =
        moshi.adapter(ProductOrderForMsg::class.java, emptySet(), "productOrderForMsg")

    private val localDataAdapter: JsonAdapter<ChangeDeadlineMsgData.LocalDataForDeadlineMsg?> = moshi.adapter(
        ChangeDeadlineMsgData.LocalDataForDeadlineMsg::class.java,
        emptySet(),
        "localData",
    )

    @Volatile
    private var constructorRef: Constructor<ChangeDeadlineMsgData>? = null

    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("ChangeDeadlineMsgData").append(')')
        }

    /**
     * A duplicate key overwrites the earlier value, because each branch just reassigns its local.
     */
    override fun fromJson(reader: JsonReader): ChangeDeadlineMsgData {
        var deadlineId: String? = null
        var msg: String? = null
        var status: DeadlineStatus? = null
        var content: String? = null
        var highlights: List<String>? = null
        var tips: String? = null
        var productOrderForMsg: ProductOrderForMsg? = null
        var localData: ChangeDeadlineMsgData.LocalDataForDeadlineMsg? = null
        // Starts with every bit set. Only bit 7, for the local-data key, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    deadlineId = deadlineIdAdapter.fromJson(reader)
                    // A JSON null for this required key fails here at once with the reader's
                    // position. A key that is absent altogether fails later through
                    // missingProperty.
                    if (deadlineId == null) {
                        throw Util.unexpectedNull("deadlineId", "deadline_id", reader)
                    }
                }

                1 -> msg = stringAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                3 -> content = stringAdapter.fromJson(reader)
                4 -> highlights = highlightsAdapter.fromJson(reader)
                5 -> {
                    tips = stringAdapter.fromJson(reader)
                }

                6 -> {
                    productOrderForMsg = productOrderAdapter.fromJson(reader)
                    if (productOrderForMsg == null) {
                        throw Util.unexpectedNull("productOrderForMsg", "store_order", reader)
                    }
                }

                7 -> {
                    localData = localDataAdapter.fromJson(reader)
                    // Example: -1 and 0xffffff7f gives 0xffffff7f, so the direct-constructor
                    // branch is taken. If the key never appears, the mask stays -1.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // The direct call is used only when local data was read. Otherwise the mask is passed on
        // with bit 7 still set, so the constructor itself supplies localData.
        if (mask0 == 0xffffff7f.toInt()) {
            return ChangeDeadlineMsgData(
                deadlineId = deadlineId ?: throw Util.missingProperty("deadlineId", "deadline_id", reader),
                msg = msg,
                status = status,
                content = content,
                highlights = highlights,
                tips = tips,
                productOrderForMsg = productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg", "store_order", reader),
                localData = localData,
            )
        } else {
            // The parameter types must match the constructor's signature exactly, followed by the
            // Int mask and the marker. Any change to the class's parameters needs the same change
            // here.
            val localConstructor: Constructor<ChangeDeadlineMsgData> =
                this.constructorRef ?: ChangeDeadlineMsgData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    DeadlineStatus::class.java,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    ProductOrderForMsg::class.java,
                    ChangeDeadlineMsgData.LocalDataForDeadlineMsg::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The trailing null fills the marker slot. The required-field checks are repeated
            // because this path is also reached without them having passed.
            return localConstructor.newInstance(
                deadlineId ?: throw Util.missingProperty("deadlineId", "deadline_id", reader),
                msg,
                status,
                content,
                highlights,
                tips,
                productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg", "store_order", reader),
                localData,
                mask0,
                null,
            )
        }
    }

    /**
     * Keys are written in the same order as the options table, each followed by its value through
     * the matching adapter. A null instance throws rather than producing JSON null.
     */
    override fun toJson(
        writer: JsonWriter,
        msg: ChangeDeadlineMsgData?,
    ) {
        if (msg == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deadline_id")
        deadlineIdAdapter.toJson(writer, msg.deadlineId)
        writer.name("msg")
        stringAdapter.toJson(writer, msg.msg)
        writer.name("status")
        statusAdapter.toJson(writer, msg.status)
        writer.name("content")
        stringAdapter.toJson(writer, msg.content)
        writer.name("highlights")
        highlightsAdapter.toJson(writer, msg.highlights)
        writer.name("tips")
        stringAdapter.toJson(writer, msg.tips)
        writer.name("store_order")
        productOrderAdapter.toJson(writer, msg.productOrderForMsg)
        writer.name("__android_local_data_for_deadline_id")
        localDataAdapter.toJson(writer, msg.localData)
        writer.endObject()
    }
}
