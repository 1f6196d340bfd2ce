/*
 * Converts QuoteMsgData to and from a snake_case JSON object of seven keys through Moshi. fromJson
 * collects each key into a nullable local, then builds the object positionally. The attachment and
 * sender_name values are optional, and the other five are required. A required field fails in one
 * of two ways: an explicit null fails at once while reading, and a missing key fails only after
 * the object closes. toJson writes the same seven keys back in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QuoteMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QuoteMsgData>() {
    /**
     * The position of each key here is its branch number in fromJson's when; reordering this list
     * without the branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reply_text",
        "msg_type", "msg_uuid", "attachment", "quote_text", "from_account",
        "sender_name")

    /**
     * Shared by the five required string fields; when it returns null, the caller turns that into
     * an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "replyText")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "quotedMsgTypeValue")

    /**
     * Shared by attachment and sender_name, the only string keys that may be null or absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "quotedAttachment")

    override fun fromJson(reader: JsonReader): QuoteMsgData {
        var replyText: String? = null
        var quotedMsgTypeValue: Int? = null
        var quotedMsgUuid: String? = null
        var quotedAttachment: String? = null
        var quotedText: String? = null
        var quotedFromAccount: String? = null
        var senderName: String? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value; any unlisted key is skipped together with
        // its whole value, including nested objects.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> replyText = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("replyText", "reply_text", reader)
                1 -> quotedMsgTypeValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("quotedMsgTypeValue", "msg_type", reader)
                2 -> quotedMsgUuid = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("quotedMsgUuid", "msg_uuid", reader)
                3 -> quotedAttachment = nullableStringAdapter.fromJson(reader)
                4 -> quotedText = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("quotedText", "quote_text", reader)
                5 -> quotedFromAccount = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("quotedFromAccount", "from_account", reader)
                6 -> senderName = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are positional, so they must follow QuoteMsgData's constructor order. For
        // {"reply_text":"hi"} alone, the first check passes and msg_type throws missingProperty.
        return QuoteMsgData(replyText ?: throw Util.missingProperty("replyText", "reply_text", reader),
            quotedMsgTypeValue ?: throw Util.missingProperty("quotedMsgTypeValue", "msg_type", reader),
            quotedMsgUuid ?: throw Util.missingProperty("quotedMsgUuid", "msg_uuid", reader),
            quotedAttachment,
            quotedText ?: throw Util.missingProperty("quotedText", "quote_text", reader),
            quotedFromAccount ?: throw Util.missingProperty("quotedFromAccount", "from_account", reader),
            senderName)
    }

    override fun toJson(writer: JsonWriter, value: QuoteMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reply_text")
        stringAdapter.toJson(writer, value.replyText)
        writer.name("msg_type")
        intAdapter.toJson(writer, value.quotedMsgTypeValue)
        writer.name("msg_uuid")
        stringAdapter.toJson(writer, value.quotedMsgUuid)
        writer.name("attachment")
        nullableStringAdapter.toJson(writer, value.quotedAttachment)
        writer.name("quote_text")
        stringAdapter.toJson(writer, value.quotedText)
        writer.name("from_account")
        stringAdapter.toJson(writer, value.quotedFromAccount)
        writer.name("sender_name")
        // The Kotlin property is quotedSenderName while fromJson's local is senderName; both map
        // to the "sender_name" key.
        nullableStringAdapter.toJson(writer, value.quotedSenderName)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("QuoteMsgData").append(')')
        }
    }
}
