/*
 * Moshi adapter for MemeMsgData that maps nine snake_case JSON keys onto the Kotlin properties.
 * fromJson collects each value into a nullable local and then builds the object once, after the
 * whole JSON object has been consumed. Required fields fail in two ways: an explicit null throws
 * as soon as it is read, and a missing key throws at construction time. Optional fields default to
 * null. toJson writes every key in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.model.emoji.MemeEmojiType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemeMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MemeMsgData>() {
    /**
     * Indices 0–8 returned by selectName follow this list and match the when branches below, so
     * adding or reordering keys means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "mime_type", "name", "url", "width", "height", "category", "emoji_type", "is_vip_free")

    /**
     * The boxed Integer type lets this adapter return null for the nullable id.
     */
    private val idAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * Shared by mime_type and url, both required. The name argument only labels the adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mimeType")

    /**
     * Shared by the optional name and category fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * The primitive int type makes this adapter reject null. The ?: throw in fromJson still
     * reports which key failed.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

    private val emojiTypeAdapter: JsonAdapter<MemeEmojiType?> = moshi.adapter(MemeEmojiType::class.java, emptySet(), "emojiType")

    private val isVipOnlyAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isVipOnly")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MemeMsgData").append(')')
    }

    override fun fromJson(reader: JsonReader): MemeMsgData {
        var id: Int? = null
        var mimeType: String? = null
        var name: String? = null
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        var category: String? = null
        var emojiType: MemeEmojiType? = null
        var isVipOnly: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                }
                // unexpectedNull reports both the Kotlin property name and the JSON key, e.g.
                // mimeType and mime_type.
                1 -> mimeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimeType", "mime_type", reader)
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                4 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                5 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                6 -> {
                    category = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    emojiType = emojiTypeAdapter.fromJson(reader)
                }
                8 -> {
                    isVipOnly = isVipOnlyAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Example: {"url":"u","width":10,"height":20} has no mime_type, so missingProperty throws
        // here before any object is built. Without id, name, category, emoji_type or is_vip_free
        // the object would still be built, with those values null.
        return MemeMsgData(
            id = id,
            mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mime_type", reader),
            name = name,
            url = url ?: throw Util.missingProperty("url", "url", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            category = category,
            emojiType = emojiType,
            isVipOnly = isVipOnly,
        )
    }

    override fun toJson(writer: JsonWriter, value: MemeMsgData?) {
        // Null top-level values are refused, so use nullSafe() where the value may be null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including optional ones whose value is null, in the same order as
        // the options list.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("mime_type")
        stringAdapter.toJson(writer, value.mimeType)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("emoji_type")
        emojiTypeAdapter.toJson(writer, value.emojiType)
        writer.name("is_vip_free")
        isVipOnlyAdapter.toJson(writer, value.isVipOnly)
        writer.endObject()
    }
}
