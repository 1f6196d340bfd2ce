/*
 * Converts QuoteMsgData to and from a JSON object with Moshi. fromJson reads keys in any order
 * into local nullable slots, matching each name by its index in options. It then checks the
 * required fields and builds the object. toJson writes all seven keys in a fixed order. The three
 * delegate adapters are looked up once from the Moshi instance, when the adapter is built.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QuoteMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QuoteMsgData>() {
    /**
     * The index of each name here picks the matching branch in fromJson, so reordering these names
     * without changing the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reply_text",
        "msg_type", "msg_uuid", "attachment", "quote_text", "from_account", "sender_name")

    /**
     * Serves the four required String fields. It can still return null for a JSON null, so each
     * caller rejects that case itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "replyText")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "quotedMsgTypeValue")

    /**
     * Handles the same String type as stringAdapter, but for attachment and sender_name, where a
     * JSON null stays a Kotlin null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "quotedAttachment")

    override fun fromJson(reader: JsonReader): QuoteMsgData {
        reader.beginObject()
        var replyText: String? = null
        var quotedMsgTypeValue: Int? = null
        var quotedMsgUuid: String? = null
        var quotedAttachment: String? = null
        var quotedText: String? = null
        var quotedFromAccount: String? = null
        var quotedSenderName: String? = null
        // If a key appears more than once, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here with unexpectedNull. A key
                // that is absent altogether fails only after the loop, with missingProperty.
                0 -> replyText = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("replyText", "reply_text", reader)

                1 -> quotedMsgTypeValue = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quotedMsgTypeValue", "msg_type", reader)

                2 -> quotedMsgUuid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quotedMsgUuid", "msg_uuid", reader)

                // There is no null check here, because attachment may be null or absent; the same
                // holds for sender_name below.
                3 -> quotedAttachment = nullableStringAdapter.fromJson(reader)
                4 -> quotedText = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quotedText", "quote_text", reader)

                5 -> quotedFromAccount = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quotedFromAccount", "from_account", reader)

                6 -> quotedSenderName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Names not in options are consumed together with their values, so extra keys
                    // are tolerated rather than breaking the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Only the five required fields are checked, in this order. For example,
        // {"reply_text":"hi"} passes this check and then fails on msg_type.
        if (replyText == null) {
            throw Util.missingProperty("replyText", "reply_text", reader)
        }

        if (quotedMsgTypeValue == null) {
            throw Util.missingProperty("quotedMsgTypeValue", "msg_type", reader)
        }

        if (quotedMsgUuid == null) {
            throw Util.missingProperty("quotedMsgUuid", "msg_uuid", reader)
        }

        if (quotedText == null) {
            throw Util.missingProperty("quotedText", "quote_text", reader)
        }

        if (quotedFromAccount == null) {
            throw Util.missingProperty("quotedFromAccount", "from_account", reader)
        }

        return QuoteMsgData(
            replyText = replyText,
            quotedMsgTypeValue = quotedMsgTypeValue,
            quotedMsgUuid = quotedMsgUuid,
            quotedAttachment = quotedAttachment,
            quotedText = quotedText,
            quotedFromAccount = quotedFromAccount,
            quotedSenderName = quotedSenderName
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: QuoteMsgData?
    ) {
        // Null input is refused here; wrapping the adapter with nullSafe() handles a null before
        // this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("reply_text")
        stringAdapter.toJson(writer, value_.replyText)
        writer.name("msg_type")
        intAdapter.toJson(writer, value_.quotedMsgTypeValue)
        writer.name("msg_uuid")
        stringAdapter.toJson(writer, value_.quotedMsgUuid)
        writer.name("attachment")
        nullableStringAdapter.toJson(writer, value_.quotedAttachment)
        writer.name("quote_text")
        stringAdapter.toJson(writer, value_.quotedText)
        writer.name("from_account")
        stringAdapter.toJson(writer, value_.quotedFromAccount)
        writer.name("sender_name")
        nullableStringAdapter.toJson(writer, value_.quotedSenderName)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(QuoteMsgData)"
    }
}
