/*
 * Converts MsgPin to and from a JSON object with keys accid, msg_id, updated_at and body, all of
 * which are required. fromJson reads every known key into a local, skips unknown ones, and
 * constructs MsgPin only after endObject. Because of that, both a null value and a missing key end
 * in a JsonDataException. toJson writes the same four keys in the same order and hands body to the
 * JSONObject adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import org.json.JSONObject

class MsgPinJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MsgPin>() {
    /**
     * This order fixes the branch numbers 0 to 3 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accid", "msg_id", "updated_at",
        "body")

    /**
     * Reads both accid and msg_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "accId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "updatedTimeSeconds")

    /**
     * Like the other adapters, this one is looked up from moshi once when the adapter is built, so
     * moshi must be able to provide an adapter for JSONObject.
     */
    private val jSONObjectAdapter: JsonAdapter<JSONObject> = moshi.adapter(JSONObject::class.java,
        emptySet(), "msgBody")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("MsgPin").append(')')
    }

    override fun fromJson(reader: JsonReader): MsgPin {
        var accId: String? = null
        var msgId: String? = null
        var updatedTimeSeconds: Long? = null
        var msgBody: JSONObject? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A later duplicate of a key replaces the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accId = stringAdapter.fromJson(reader)
                    // Null checks fire during the loop and report the Kotlin name first and the
                    // JSON key second.
                    if (accId == null) {
                        throw Util.unexpectedNull("accId", "accid", reader)
                    }
                }
                1 -> {
                    msgId = stringAdapter.fromJson(reader)
                    if (msgId == null) {
                        throw Util.unexpectedNull("msgId", "msg_id", reader)
                    }
                }
                2 -> {
                    updatedTimeSeconds = longAdapter.fromJson(reader)
                    if (updatedTimeSeconds == null) {
                        throw Util.unexpectedNull("updatedTimeSeconds", "updated_at", reader)
                    }
                }
                3 -> {
                    msgBody = jSONObjectAdapter.fromJson(reader)
                    if (msgBody == null) {
                        throw Util.unexpectedNull("msgBody", "body", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For example, an object with accid, msg_id and body but no updated_at gets through the
        // loop and fails here on updatedTimeSeconds.
        return MsgPin(
                accId = accId ?: throw Util.missingProperty("accId", "accid", reader),
                msgId = msgId ?: throw Util.missingProperty("msgId", "msg_id", reader),
                updatedTimeSeconds = updatedTimeSeconds ?: throw Util.missingProperty("updatedTimeSeconds", "updated_at", reader),
                msgBody = msgBody ?: throw Util.missingProperty("msgBody", "body", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MsgPin?) {
        // Callers must wrap the adapter with nullSafe() to write a null MsgPin.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accid")
        stringAdapter.toJson(writer, value_.accId)
        writer.name("msg_id")
        stringAdapter.toJson(writer, value_.msgId)
        writer.name("updated_at")
        longAdapter.toJson(writer, value_.updatedTimeSeconds)
        writer.name("body")
        jSONObjectAdapter.toJson(writer, value_.msgBody)
        writer.endObject()
    }
}
