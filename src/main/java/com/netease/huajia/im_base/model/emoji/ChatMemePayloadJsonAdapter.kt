/*
 * Maps ChatMemePayload to and from JSON with Moshi, using one list adapter per key. The JSON names
 * emoji and items differ from the Kotlin property names, so this adapter carries the mapping.
 * fromJson fills both nullable lists and skips unknown keys. toJson writes both keys in a fixed
 * order.
 */
package com.netease.huajia.im_base.model.emoji

import app.json.RawJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatMemePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatMemePayload>() {

    /**
     * The order here sets the branch numbers in fromJson: emoji is 0, items is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("emoji", "items")

    /**
     * The element type MemeItemHJ is resolved through Moshi, so its own adapter must be registered
     * or generated.
     */
    private val memesHuajiaAdapter: JsonAdapter<List<MemeItemHJ>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, MemeItemHJ::class.java),
        emptySet(), "memesHuajia"
    )

    private val memesDMRawAdapter: JsonAdapter<List<RawJson>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RawJson::class.java), emptySet(),
        "memesDMRaw")

    public override fun fromJson(reader: JsonReader): ChatMemePayload {
        var memesHuajia: List<MemeItemHJ>? = null
        var memesDMRaw: List<RawJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The emoji key fills memesHuajia, which later backs the memes getter.
                0 -> memesHuajia = memesHuajiaAdapter.fromJson(reader)

                // The items key fills memesDMRaw, whose elements are kept as RawJson.
                1 -> memesDMRaw = memesDMRawAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both lists may be null, for example when the input is {}.
        return ChatMemePayload(
            memesHuajia = memesHuajia,
            memesDMRaw = memesDMRaw
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ChatMemePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under their JSON names, not their property names.
        writer.beginObject()
        writer.name("emoji")
        memesHuajiaAdapter.toJson(writer, value_.memesHuajia)
        writer.name("items")
        memesDMRawAdapter.toJson(writer, value_.memesDMRaw)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity 37 is 21 prefix characters plus 15 name characters plus 1.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("ChatMemePayload").append(')')
        }
    }
}
