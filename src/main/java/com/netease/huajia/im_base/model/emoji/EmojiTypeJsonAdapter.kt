/*
 * Reads and writes EmojiType as a JSON object in which user fills creator and is_vip_free fills
 * vipOnly. Keys can stream in any order, and each value goes into a local nullable. The object is
 * built only after endObject, which is where a missing required key is detected. toJson writes
 * every key back in a fixed order.
 */
package com.netease.huajia.im_base.model.emoji

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmojiTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmojiType>() {
    /**
     * The position of each name is the selectName index that the when in fromJson matches, so
     * reordering this list would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "category", "icon", "user", "url", "version", "is_vip_free")

    /**
     * Shared by name, category and icon, the three fields that must not be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val userAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java,
        emptySet(), "creator")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * javaObjectType requests the boxed Boolean, so that a JSON null can be read as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "vipOnly")

    override fun toString(): String = "GeneratedJsonAdapter(EmojiType)"

    override fun fromJson(reader: JsonReader): EmojiType {
        var name: String? = null
        var category: String? = null
        var icon: String? = null
        var creator: BasicUser? = null
        var url: String? = null
        var version: String? = null
        var vipOnly: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A key that is present with a null value fails here, while an absent key is
                // caught later by missingProperty. If a key repeats, the later value overwrites
                // the earlier one.
                0 -> name = this.stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> category = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("category", "category", reader)
                2 -> icon = this.stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("icon", "icon", reader)
                // The optional fields stay null both when the key is absent and when its value is
                // null.
                3 -> creator = this.userAdapter.fromJson(reader)
                4 -> url = this.nullableStringAdapter.fromJson(reader)
                5 -> version = this.nullableStringAdapter.fromJson(reader)
                6 -> vipOnly = this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"a","icon":"b"} has no category key, so this throws for category;
        // creator, url, version and vipOnly may all stay null.
        return EmojiType(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            creator = creator, url = url, version = version, vipOnly = vipOnly
        )
    }

    /**
     * Names all seven keys in a fixed order. A null value argument makes requireNotNull throw
     * IllegalArgumentException.
     */
    override fun toJson(writer: JsonWriter, value: EmojiType?) {
        requireNotNull(value) {
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("category")
        this.stringAdapter.toJson(writer, value.category)
        writer.name("icon")
        this.stringAdapter.toJson(writer, value.icon)
        writer.name("user")
        this.userAdapter.toJson(writer, value.creator)
        writer.name("url")
        this.nullableStringAdapter.toJson(writer, value.url)
        writer.name("version")
        this.nullableStringAdapter.toJson(writer, value.version)
        writer.name("is_vip_free")
        this.nullableBooleanAdapter.toJson(writer, value.vipOnly)
        writer.endObject()
    }
}
