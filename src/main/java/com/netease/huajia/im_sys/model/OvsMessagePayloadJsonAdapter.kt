/*
 * Converts OvsMessagePayload to and from a JSON object whose only recognised key is "msg_list",
 * passing the list contents to the List<OvsMessage> adapter obtained from Moshi. Reading accepts
 * the keys in any order, and it fails if "msg_list" is null or absent.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OvsMessagePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OvsMessagePayload>() {
    /**
     * Name table for selectName: "msg_list" gives index 0 and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg_list")
    /**
     * Resolved once in the constructor, so every read and write reuses the same list adapter.
     */
    private val messagesAdapter: JsonAdapter<List<OvsMessage>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        OvsMessage::class.java), emptySet(), "messages")

    override fun toString(): String {
        val size = "GeneratedJsonAdapter(OvsMessagePayload)".length
        val sb: java.lang.StringBuilder = StringBuilder(size)
        sb.append("GeneratedJsonAdapter(OvsMessagePayload)")
        val str = sb.toString()
        return str
    }

    public override fun fromJson(reader: JsonReader): OvsMessagePayload {
        var messages_1: List<OvsMessage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    messages_1 = messagesAdapter.fromJson(reader)
                    // An explicit JSON null here fails at once; a repeated "msg_list" key would
                    // overwrite the earlier list.
                    if (messages_1 == null) throw Util.unexpectedNull("messages",
                        "msg_list", reader)
                }
            }
        }
        reader.endObject()
        // Reached only when no "msg_list" key appeared in the object.
        if (messages_1 == null) throw Util.missingProperty("messages", "msg_list", reader)
        return OvsMessagePayload(messages_1)
    }

    public override fun toJson(writer: JsonWriter, value_: OvsMessagePayload?) {
        // A null payload is refused, so callers must wrap the adapter with nullSafe() to write
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg_list")
        messagesAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }
}
