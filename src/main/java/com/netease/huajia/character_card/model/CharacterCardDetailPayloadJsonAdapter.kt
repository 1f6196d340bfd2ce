/*
 * Turns a JSON object with snake_case keys into a CharacterCardDetailPayload and back, giving each
 * field type to its own Moshi adapter. fromJson matches each key by its index in options and keeps
 * the value in a local. After the closing brace it builds the payload, and it fails if any of the
 * three required fields is still unset. toJson always writes all six keys in a fixed order, and
 * the nullable fields are written too.
 */
package com.netease.huajia.character_card.model

import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CharacterCardDetailPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CharacterCardDetailPayload>() {
    /**
     * Each key's position here is the number that selectName returns, so the order must match the
     * when branches in fromJson; "album_limit" is index 2, for example.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albums", "character_setting",
        "album_limit", "album_image_limit", "like_count_str", "is_liked")

    private val albumsAdapter: JsonAdapter<List<CharacterCardAlbum>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CharacterCardAlbum::class.java),
            emptySet(), "albums")

    private val detailAdapter: JsonAdapter<CharacterCardDetail> =
        moshi.adapter(CharacterCardDetail::class.java, emptySet(), "detail")

    /**
     * This one Int adapter serves both album_limit and album_image_limit.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "albumCountMax")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "likedCountDescription")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "liked")

    /**
     * An explicit JSON null for character_setting, album_limit or album_image_limit throws
     * unexpectedNull at once. A missing key throws missingProperty only after the whole object is
     * read. If a key appears twice, the last value read wins.
     */
    override fun fromJson(reader: JsonReader): CharacterCardDetailPayload {
        reader.beginObject()
        var albums: List<CharacterCardAlbum>? = null
        var detail: CharacterCardDetail? = null
        var albumCountMax: Int? = null
        var albumImagesCountMax: Int? = null
        var likedCountDescription: String? = null
        var liked: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Albums, the like-count text and the liked flag are optional and keep null when
                // they are absent or null.
                0 -> albums = albumsAdapter.fromJson(reader)
                1 -> detail = detailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail",
                    "character_setting", reader)
                2 -> albumCountMax = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumCountMax",
                    "album_limit", reader)
                3 -> albumImagesCountMax = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumImagesCountMax",
                    "album_image_limit", reader)
                4 -> likedCountDescription = stringAdapter.fromJson(reader)
                5 -> liked = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each Elvis throw here fires only when the key never appeared, because a null value has
        // already thrown inside the loop.
        return CharacterCardDetailPayload(albums, detail ?: throw Util.missingProperty("detail",
            "character_setting", reader), albumCountMax ?: throw Util.missingProperty("albumCountMax",
            "album_limit", reader), albumImagesCountMax ?: throw
            Util.missingProperty("albumImagesCountMax", "album_image_limit", reader),
            likedCountDescription, liked)
    }

    /**
     * A null payload is rejected here rather than written as JSON null; callers who need that must
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CharacterCardDetailPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albums")
        albumsAdapter.toJson(writer, value_.albums)
        writer.name("character_setting")
        detailAdapter.toJson(writer, value_.detail)
        writer.name("album_limit")
        intAdapter.toJson(writer, value_.albumCountMax)
        writer.name("album_image_limit")
        intAdapter.toJson(writer, value_.albumImagesCountMax)
        writer.name("like_count_str")
        stringAdapter.toJson(writer, value_.likedCountDescription)
        writer.name("is_liked")
        booleanAdapter.toJson(writer, value_.liked)
        writer.endObject()
    }

    /**
     * The capacity of 48 is exactly the output length: 21 characters for "GeneratedJsonAdapter(",
     * 26 for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CharacterCardDetailPayload").append(')')
    }
}
