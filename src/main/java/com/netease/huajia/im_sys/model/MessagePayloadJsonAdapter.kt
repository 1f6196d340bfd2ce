/*
 * Converts MessagePayload to and from a JSON object that has a single required msgs array, and
 * hands each element to the Message adapter through messagesAdapter.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [MessagePayload].
 */
class MessagePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<MessagePayload>() {

    private val options: JsonReader.Options = JsonReader.Options.of("msgs")

    /**
     * The parameterized List<Message> type makes Moshi decode each element as a Message.
     */
    private val messagesAdapter: JsonAdapter<List<Message>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Message::class.java),
            emptySet(), "messages")

    override fun fromJson(reader: JsonReader): MessagePayload {
        var messages: List<Message>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for msgs throws; an empty array is accepted and yields an empty
                // list.
                0 -> messages = messagesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("messages", "msgs", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after the whole object has been consumed, so a missing msgs key is reported
        // after any unknown keys were skipped.
        return MessagePayload(
                messages ?: throw Util.missingProperty("messages", "msgs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MessagePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("msgs")
        messagesAdapter.toJson(writer, value.messages)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MessagePayload)"
    }
}
