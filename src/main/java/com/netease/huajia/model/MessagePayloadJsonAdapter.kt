/*
 * Converts MessagePayload to and from a JSON object whose only mapped key is msgs, handing the
 * list and each Message to a Moshi list adapter. Other keys are skipped, and msgs must appear with
 * a non-null value or reading throws.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class MessagePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessagePayload>() {
    override fun fromJson(reader: JsonReader): MessagePayload {
    var messages: List<Message>? = null
    reader.beginObject()
    while (reader.hasNext()) {
        when (reader.selectName(options)) {
            // If msgs occurs more than once, the last list read replaces the earlier one.
            0 ->
                messages = messagesAdapter.fromJson(reader) ?: throw unexpectedNull("messages",
                    "msgs", reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
    }
    reader.endObject()
    // A missing msgs key is caught here, after endObject, rather than inside the loop.
    return MessagePayload(
        messages = messages ?: throw missingProperty("messages", "msgs", reader)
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

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("MessagePayload").append(')')
        }

    /**
     * Index 0 in fromJson refers to the single name listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msgs")

    private val messagesAdapter: JsonAdapter<List<Message>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java),
            emptySet(), "messages")
}
