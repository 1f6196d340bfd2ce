/*
 * Converts a JSON object with "count" and "msgs" into a MsgListResp and back. Each key is decoded
 * by its own adapter from Moshi: an int adapter for count, and a List<Msg> adapter that decodes
 * every element through Msg. Both values must be present and non-null, or parsing throws
 * JsonDataException. Other keys are skipped.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class MsgListRespJsonAdapter(moshi: Moshi) : JsonAdapter<MsgListResp>() {

    /**
     * Order matters: "count" maps to index 0 and "msgs" to index 1, matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "msgs")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "count")
    /**
     * Types.newParameterizedType builds List<Msg> at runtime so that Moshi can find an
     * element-aware list adapter.
     */
    private val listOfMsgAdapter: JsonAdapter<List<Msg>> = moshi.adapter(Types.newParameterizedType(List::class.java, Msg::class.java),
        emptySet(), "msgs")

    @Throws(IOException::class) override fun fromJson(reader: JsonReader): MsgListResp {
        var count: Int? = null
        var msgs: List<Msg>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> count = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'count' was null at ${reader.path}")
                1 -> msgs = listOfMsgAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'msgs' was null at ${reader.path}")
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Both properties are checked only after the whole object is read. For example,
        // {"count":3} with no "msgs" parses count and then throws the missing-property error for
        // msgs.
        return MsgListResp(
                count ?: throw JsonDataException("Required property 'count' missing at ${reader.path}"),
                msgs ?: throw JsonDataException("Required property 'msgs' missing at ${reader.path}")
        )
    }

    @Throws(IOException::class) override fun toJson(writer: JsonWriter, value: MsgListResp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        // Fields are always written in count, msgs order, whatever order the input had.
        intAdapter.toJson(writer, value.count)
        writer.name("msgs")
        listOfMsgAdapter.toJson(writer, value.msgs)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(MsgListResp)"
}
