/*
 * Converts ProjectOrderAbortMsgData to and from JSON without reflection, since no constructor
 * parameter has a default. fromJson collects each key into a nullable local. It rejects an
 * explicit null for either required field as soon as that field is read, and it rejects a missing
 * required key once the object ends. Optional fields stay null when absent. toJson emits all six
 * keys in declaration order and nests the order object through its own adapter.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chat.ProjectOrderAbortStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectOrderAbortMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectOrderAbortMsgData>() {
    /**
     * selectName returns each name's position in this list, and the when branches rely on those
     * indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("abort_id", "msg", "status",
        "commission_order", "tips", "__android_local_data_for_product_order_abort")

    private val abortIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "abortId")

    /**
     * Shared by msg and tips, both nullable strings.
     */
    private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "msg")

    private val statusAdapter: JsonAdapter<ProjectOrderAbortStatus?> =
        moshi.adapter(ProjectOrderAbortStatus::class.java, emptySet(), "status")

    private val orderForMsgAdapter: JsonAdapter<ProjectOrderForMsg> =
        moshi.adapter(ProjectOrderForMsg::class.java, emptySet(), "orderForMsg")

    private val localDataAdapter: JsonAdapter<LocalDataForProjectOrderAbortMsg?> =
        moshi.adapter(LocalDataForProjectOrderAbortMsg::class.java, emptySet(), "localData")

    override fun fromJson(reader: JsonReader): ProjectOrderAbortMsgData {
        var abortId: String? = null
        var msg: String? = null
        var status: ProjectOrderAbortStatus? = null
        // Locals are nullable even for required fields, so that an absent key can be detected
        // after the loop.
        var orderForMsg: ProjectOrderForMsg? = null
        var tips: String? = null
        var localData: LocalDataForProjectOrderAbortMsg? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null here fails at once with unexpectedNull, which names both the
                // property and the JSON key.
                0 -> {
                    abortId = this.abortIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "abortId", "abort_id", reader)
                }
                1 -> {
                    msg = this.msgAdapter.fromJson(reader)
                }
                2 -> {
                    status = this.statusAdapter.fromJson(reader)
                }
                3 -> {
                    orderForMsg = this.orderForMsgAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("orderForMsg", "commission_order", reader)
                }
                4 -> {
                    tips = this.msgAdapter.fromJson(reader)
                }
                5 -> {
                    // The local data key is read like any other key, so it round-trips through
                    // toJson.
                    localData = this.localDataAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // A required key that was never seen throws missingProperty. For example, an object with
        // only msg fails on abortId, because abortId is checked before orderForMsg.
        return ProjectOrderAbortMsgData(
            abortId = abortId ?: throw Util.missingProperty("abortId", "abort_id", reader),
            msg = msg,
            status = status,
            orderForMsg = orderForMsg ?: throw Util.missingProperty("orderForMsg",
                    "commission_order", reader),
            tips = tips,
            localData = localData
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectOrderAbortMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("abort_id")
        this.abortIdAdapter.toJson(writer, value.abortId)
        writer.name("msg")
        this.msgAdapter.toJson(writer, value.msg)
        writer.name("status")
        this.statusAdapter.toJson(writer, value.status)
        writer.name("commission_order")
        this.orderForMsgAdapter.toJson(writer, value.orderForMsg)
        writer.name("tips")
        this.msgAdapter.toJson(writer, value.tips)
        writer.name("__android_local_data_for_product_order_abort")
        this.localDataAdapter.toJson(writer, value.localData)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ProjectOrderAbortMsgData")
            .append(')')
    }
}
