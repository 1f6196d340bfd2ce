/*
 * Parses and writes the msg_list wrapper object, handing the array to a list adapter that Moshi
 * builds for List<MsgAuditInfo>, which in turn decodes each element as MsgAuditInfo. Keys other
 * than msg_list are skipped. The list is required, so an explicit null and a missing key both
 * throw.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * 自动生成
 */
class MsgAuditInfoPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MsgAuditInfoPayload>() {
    /**
     * The initial capacity 21 + 19 + 1 equals the lengths of the prefix, the 19-character type
     * name and the closing parenthesis.
     */
    public override fun toString(): kotlin.String = buildString(21 + 19 +
        1) {
        append("GeneratedJsonAdapter(").append("MsgAuditInfoPayload").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("msg_list")

    /**
     * newParameterizedType keeps the element type, so Moshi decodes each array element as
     * MsgAuditInfo rather than as an untyped value.
     */
    private val msgListAdapter: JsonAdapter<List<MsgAuditInfo>> =
        moshi.adapter<List<MsgAuditInfo>>(Types.newParameterizedType(List::class.java,
            MsgAuditInfo::class.java), emptySet(), "msgList")

    override fun fromJson(reader: JsonReader): MsgAuditInfoPayload {
        var msgList_: List<MsgAuditInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Read the next value according to the reader options definition.
                    // Save the value into local fields.
                    msgList_ = this.msgListAdapter.fromJson(reader)
                    if (msgList_ == null) {
                        throw Util.unexpectedNull("msgList", "msg_list", reader)
                    }
                }
            }
        }
        reader.endObject()

        // This is reached when msg_list never appeared; an empty array still passes, because it
        // yields an empty list and not null.
        if (msgList_ == null) {
            throw Util.missingProperty("msgList", "msg_list", reader)
        }

        return MsgAuditInfoPayload(
            msgList = msgList_
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: MsgAuditInfoPayload?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg_list")
        this.msgListAdapter.toJson(writer, value.msgList)
        writer.endObject()
    }
}
