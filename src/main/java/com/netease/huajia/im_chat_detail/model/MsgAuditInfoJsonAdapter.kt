/*
 * Converts MsgAuditInfo to and from JSON objects keyed status, msg_id and result_msg_id, using one
 * delegate adapter per field taken from the Moshi instance at construction. fromJson walks the
 * object once, matching each key by its index in options, and builds the data class only after the
 * object closes, while toJson writes the three keys in fixed order. Only msg_id is required: a
 * null or absent value throws, while the other two may be null or missing.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import search.AuditStatus

/**
 * 自动生成
 */
class MsgAuditInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MsgAuditInfo>() {
    /**
     * The capacity 21 + 12 + 1 is the length of the prefix, the 12-character type name and the
     * closing parenthesis, so the builder never grows.
     */
    public override fun toString(): kotlin.String = buildString(21 + 12 +
        1) {
        append("GeneratedJsonAdapter(").append("MsgAuditInfo").append(')') }

    /**
     * The index order here must match the when branches in fromJson: 0 is status, 1 is msg_id and
     * 2 is result_msg_id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "msg_id", "result_msg_id")

    private val auditStatusAdapter: JsonAdapter<AuditStatus?> =
        moshi.adapter<AuditStatus?>(AuditStatus::class.java, emptySet(), "auditStatus")

    private val msgUuidAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "msgUuid")

    private val msgTipIdAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "msgTipId")

    override fun fromJson(reader: JsonReader): MsgAuditInfo {
        var auditStatus_: AuditStatus? = null
        var msgUuid_: String? = null
        var msgTipId_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards a nested object or array, so unknown keys of any
                    // shape are ignored.
                    reader.skipValue()
                }
                0 -> {
                    // Read the next value according to the reader options definition.
                    // Save the value into local fields.
                    auditStatus_ = this.auditStatusAdapter.fromJson(reader)
                }
                1 -> {
                    // Read the next value according to the reader options definition.
                    // Save the value into local fields.
                    msgUuid_ = this.msgUuidAdapter.fromJson(reader)
                    if (msgUuid_ == null) {
                        throw Util.unexpectedNull("msgUuid", "msg_id", reader)
                    }
                }
                2 -> {
                    // Read the next value according to the reader options definition.
                    // Save the value into local fields.
                    msgTipId_ = this.msgTipIdAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // This catches an object with no msg_id key at all; the check inside the loop only covers
        // an explicit null.
        if (msgUuid_ == null) {
            throw Util.missingProperty("msgUuid", "msg_id", reader)
        }

        return MsgAuditInfo(
            auditStatus = auditStatus_,
            msgUuid = msgUuid_,
            msgTipId = msgTipId_
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: MsgAuditInfo?,
    ) {
        // A null value is rejected here; writing JSON null for it needs the nullSafe wrapper named
        // in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        this.auditStatusAdapter.toJson(writer, value.auditStatus)

        writer.name("msg_id")
        this.msgUuidAdapter.toJson(writer, value.msgUuid)

        writer.name("result_msg_id")
        this.msgTipIdAdapter.toJson(writer, value.msgTipId)
        writer.endObject()
    }
}
