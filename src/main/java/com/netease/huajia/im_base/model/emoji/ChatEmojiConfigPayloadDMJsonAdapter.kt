/*
 * Reads and writes ChatEmojiConfigPayloadDM for Moshi. It uses one list adapter for RawJson
 * elements, built once from the Moshi instance. fromJson collects only the groups key and skips
 * all others, so extra fields in the payload do no harm. toJson always writes the groups key.
 */
package com.netease.huajia.im_base.model.emoji

import app.json.RawJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatEmojiConfigPayloadDMJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatEmojiConfigPayloadDM>() {

    private val options: JsonReader.Options = JsonReader.Options.of("groups")

    /**
     * The parameterized List<RawJson> type lets Moshi pick the element adapter for RawJson.
     */
    private val groupsAdapter: JsonAdapter<List<RawJson>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RawJson::class.java),
        emptySet(), "groups"
    )

    public override fun fromJson(reader: JsonReader): ChatEmojiConfigPayloadDM {
        var groups: List<RawJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key repeats, the last occurrence wins. A JSON null leaves groups null.
                0 -> groups = groupsAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Groups is null when the key was absent, so an empty object still parses.
        return ChatEmojiConfigPayloadDM(
            groups = groups
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ChatEmojiConfigPayloadDM?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("groups")
        groupsAdapter.toJson(writer, value_.groups)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity 46 is 21 prefix characters plus 24 name characters plus 1.
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("ChatEmojiConfigPayloadDM")
                .append(')')
        }
    }
}
