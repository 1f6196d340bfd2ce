/*
 * Reads and writes ChangeDeadlineMsgData.LocalDataForDeadlineMsg as a JSON object holding one
 * optional status key. The value is handled by the DeadlineStatus adapter.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import deadline.DeadlineStatus

/**
 * JSON adapter for [ChangeDeadlineMsgData.LocalDataForDeadlineMsg].
 *
 * @see ChangeDeadlineMsgData.LocalDataForDeadlineMsg
 */
class ChangeDeadlineMsgData_LocalDataForDeadlineMsgJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChangeDeadlineMsgData.LocalDataForDeadlineMsg>() {
    /**
     * selectName returns 0 for "status", which is the only branch in fromJson besides -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
    )

    private val statusAdapter: JsonAdapter<DeadlineStatus> = moshi.adapter(DeadlineStatus::class.java, emptySet(), "status")

    override fun toString(): String =
        buildString(67) {
            append("GeneratedJsonAdapter(").append("ChangeDeadlineMsgData.LocalDataForDeadlineMsg").append(')')
        }

    /**
     * No key is required here. An empty object, an explicit null status or only unknown keys all
     * produce an instance whose status is null. A repeated status key keeps the last value.
     */
    override fun fromJson(reader: JsonReader): ChangeDeadlineMsgData.LocalDataForDeadlineMsg {
        var status: DeadlineStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> status = statusAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ChangeDeadlineMsgData.LocalDataForDeadlineMsg(
            status = status,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        msg: ChangeDeadlineMsgData.LocalDataForDeadlineMsg?,
    ) {
        // Refuses a null instance instead of writing JSON null, so callers that need null output
        // must wrap the adapter first.
        if (msg == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, msg.status)
        writer.endObject()
    }
}
