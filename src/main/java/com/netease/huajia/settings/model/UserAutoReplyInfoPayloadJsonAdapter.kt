/*
 * Converts UserAutoReplyInfoPayload to and from JSON with Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed options table, hands the value to a boolean or string
 * adapter obtained from the Moshi instance, and checks both fields before building the payload.
 * toJson writes the two keys in a fixed order.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class UserAutoReplyInfoPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserAutoReplyInfoPayload>() {
    /**
     * The index of each name here is what selectName returns, so 0 means is_auto_reply and 1 means
     * text in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_auto_reply", "text")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isAutoReply")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "autoReplyText")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("UserAutoReplyInfoPayload")
            append(')')
        }

    override fun fromJson(reader: JsonReader): UserAutoReplyInfoPayload {
        // Nullable locals tell a key never seen apart from one that was read; if a key repeats,
        // the later value overwrites the earlier one.
        var isAutoReply: Boolean? = null
        var autoReplyText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown key: skip both name and value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isAutoReply = booleanAdapter.fromJson(reader)
                    // A null result is rejected at once, with both the property name and the JSON
                    // key, instead of being left for the final missing-key check.
                    if (isAutoReply == null) {
                        throw Util.unexpectedNull("isAutoReply",
                            "is_auto_reply", reader)
                    }
                }
                1 -> {
                    autoReplyText = stringAdapter.fromJson(reader)
                    if (autoReplyText == null) {
                        throw Util.unexpectedNull("autoReplyText", "text",
                            reader)
                    }
                }
            }
        }
        reader.endObject()
        // Both keys are required: an object such as {"text":"hi"} throws here instead of taking a
        // default for the absent flag.
        if (isAutoReply == null) {
            throw Util.missingProperty("isAutoReply", "is_auto_reply",
                reader)
        }
        if (autoReplyText == null) {
            throw Util.missingProperty("autoReplyText", "text", reader)
        }
        return UserAutoReplyInfoPayload(
            isAutoReply = isAutoReply,
            autoReplyText = autoReplyText
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserAutoReplyInfoPayload?) {
        // A null payload is refused outright, so a caller that must write null has to wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are always written as is_auto_reply first and then text, whatever order they had in
        // the input.
        writer.name("is_auto_reply")
        booleanAdapter.toJson(writer, value_.isAutoReply)
        writer.name("text")
        stringAdapter.toJson(writer, value_.autoReplyText)
        writer.endObject()
    }
}
