/*
 * Reads and writes a NotifiedMessage as a JSON object with five keys. fromJson collects each value
 * into a nullable local and throws at once if a required key (msg_desc, msg_type or notify_types)
 * holds JSON null. After the object ends, it throws again if one of those keys never appeared;
 * desc_false and desc_on may be missing or null. One String? adapter serves both description
 * fields. toJson rejects a null message and writes all five keys in a fixed order.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotifiedMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotifiedMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg_desc",
            "msg_type", "notify_types", "desc_false", "desc_on")

    private val msgDescAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "msgDesc")

    private val msgTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "msgType")

    /**
     * List<Int> is built as a parameterized type over the boxed Integer class, because a List
     * cannot hold primitive int; the resulting adapter decodes a JSON array of numbers.
     */
    private val notifyTypesAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "notifyTypes")

    /**
     * Used for both desc_false and desc_on, in reading and in writing. Its declared type accepts
     * null, unlike msgDescAdapter's non-null String.
     */
    private val descWhenOffAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "descWhenOff")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("NotifiedMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): NotifiedMessage {
        // The required fields are nullable locals as well: null here means the key has not been
        // seen yet, which is checked after endObject.
        var msgDesc: String? = null
        var msgType: Int? = null
        var notifyTypes: List<Int>? = null
        var descWhenOff: String? = null
        var descWhenOn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    msgDesc = msgDescAdapter.fromJson(reader)
                    // An explicit null such as {"msg_desc": null} is rejected at once with
                    // unexpectedNull. An absent key is caught later by missingProperty instead.
                    if (msgDesc == null) {
                        throw Util.unexpectedNull("msgDesc", "msg_desc", reader)
                    }
                }
                1 -> {
                    msgType = msgTypeAdapter.fromJson(reader)
                    if (msgType == null) {
                        throw Util.unexpectedNull("msgType", "msg_type", reader)
                    }
                }
                2 -> {
                    notifyTypes = notifyTypesAdapter.fromJson(reader)
                    if (notifyTypes == null) {
                        throw Util.unexpectedNull("notifyTypes", "notify_types", reader)
                    }
                }
                3 -> descWhenOff = descWhenOffAdapter.fromJson(reader)
                4 -> descWhenOn = descWhenOffAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in order, so for input {"msg_type": 1, "notify_types": []} this
        // throws missingProperty for msgDesc.
        return NotifiedMessage(
            msgDesc = msgDesc ?: throw Util.missingProperty("msgDesc", "msg_desc", reader),
            msgType = msgType ?: throw Util.missingProperty("msgType", "msg_type", reader),
            notifyTypes = notifyTypes ?: throw Util.missingProperty("notifyTypes",
                    "notify_types", reader),
            descWhenOff = descWhenOff,
            descWhenOn = descWhenOn
        )
    }

    override fun toJson(writer: JsonWriter, value: NotifiedMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg_desc")
        msgDescAdapter.toJson(writer, value.msgDesc)
        writer.name("msg_type")
        msgTypeAdapter.toJson(writer, value.msgType)
        writer.name("notify_types")
        notifyTypesAdapter.toJson(writer, value.notifyTypes)
        writer.name("desc_false")
        descWhenOffAdapter.toJson(writer, value.descWhenOff)
        writer.name("desc_on")
        descWhenOffAdapter.toJson(writer, value.descWhenOn)
        writer.endObject()
    }
}
