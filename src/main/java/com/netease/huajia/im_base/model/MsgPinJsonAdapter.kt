/*
 * Reads and writes a MsgPin as one JSON object whose snake_case keys accid, msg_id, updated_at and
 * body map onto accId, msgId, updatedTimeSeconds and msgBody. Reading fills four nullable locals
 * from whichever keys appear, then builds the MsgPin only after the closing brace is consumed.
 * Writing emits every key in a fixed order. Each field goes through an adapter obtained from the
 * Moshi instance at construction, so that instance must be able to supply one for JSONObject.
 */
package com.netease.huajia.im_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.json.JSONObject

internal class MsgPinJsonAdapter(moshi: Moshi) : JsonAdapter<MsgPin>() {
    /**
     * Key order here fixes the indices selectName returns below: 0 accid, 1 msg_id, 2 updated_at,
     * 3 body, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accid", "msg_id", "updated_at",
            "body")

    /**
     * Shared by both string keys, accid and msg_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "accId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "updatedTimeSeconds")

    private val jsonObjectAdapter: JsonAdapter<JSONObject> =
            moshi.adapter(JSONObject::class.java, emptySet(), "msgBody")

    public override fun fromJson(reader: JsonReader): MsgPin {
        var accId: String? = null
        var msgId: String? = null
        var updatedTimeSeconds: Long? = null
        var msgBody: JSONObject? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value, since each branch simply overwrites
            // the local.
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the four keys fails at once with unexpectedNull
                // rather than being treated as absent.
                0 -> accId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accId",
                        "accid", reader)
                1 -> msgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msgId",
                        "msg_id", reader)
                2 -> updatedTimeSeconds = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("updatedTimeSeconds", "updated_at", reader)
                3 -> msgBody = jsonObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "msgBody", "body", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key missing from the object fails here with missingProperty. Keys are checked
        // in field order, so the first missing one is reported.
        return MsgPin(
            accId = accId ?: throw Util.missingProperty("accId", "accid", reader),
            msgId = msgId ?: throw Util.missingProperty("msgId", "msg_id", reader),
            updatedTimeSeconds = updatedTimeSeconds ?: throw
                    Util.missingProperty("updatedTimeSeconds", "updated_at", reader),
            msgBody = msgBody ?: throw Util.missingProperty("msgBody", "body", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MsgPin?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are always written in the order accid, msg_id, updated_at, body, whatever
        // order they were read in.
        writer.beginObject()
        writer.name("accid")
        stringAdapter.toJson(writer, value_.accId)
        writer.name("msg_id")
        stringAdapter.toJson(writer, value_.msgId)
        writer.name("updated_at")
        longAdapter.toJson(writer, value_.updatedTimeSeconds)
        writer.name("body")
        jsonObjectAdapter.toJson(writer, value_.msgBody)
        writer.endObject()
    }

    public override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("MsgPin").append(')') }
}
