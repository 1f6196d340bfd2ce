/*
 * Converts CharacterSettingMsgData to and from JSON using snake_case keys. fromJson collects the
 * five values into nullable locals while scanning keys, skipping unknown ones. It then builds the
 * object and throws if character_setting_id, title or cover_image is missing; those three also
 * throw when present with a JSON null. toJson writes all five keys in a fixed order. Two String
 * adapters are shared: one for the required strings and one for the nullable ones.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CharacterSettingMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CharacterSettingMsgData>() {
    /**
     * The option index is the branch number in fromJson, so adding or reordering keys here
     * requires matching changes there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("character_setting_id", "msg", "title", "cover_image", "birthday")

    /**
     * Also used for title, since both are non-null String fields.
     */
    private val characterSettingIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "characterSettingId",
        )

    /**
     * Shared by msg and birthday; a JSON null simply gives null for these fields.
     */
    private val msgAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "msg",
        )

    private val coverImageAdapter: JsonAdapter<Media> =
        moshi.adapter(
            Media::class.java,
            emptySet(),
            "coverImage",
        )

    override fun fromJson(reader: JsonReader): CharacterSettingMsgData {
        reader.beginObject()
        var characterSettingId: String? = null
        var msg: String? = null
        var title: String? = null
        var coverImage: Media? = null
        var birthday: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    characterSettingId =
                        characterSettingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("characterSettingId", "character_setting_id", reader)
                }
                1 -> {
                    msg = msgAdapter.fromJson(reader)
                }
                2 -> {
                    // title reuses the id adapter but reports its own names in the null error.
                    title =
                        characterSettingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                }
                3 -> {
                    coverImage =
                        coverImageAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                }
                4 -> {
                    birthday = msgAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are detected only here, after the whole object is read. For
        // example, {"title":"a","cover_image":{...}} fails on character_setting_id. msg and
        // birthday end up null when absent.
        return CharacterSettingMsgData(
            characterSettingId =
                characterSettingId ?: throw Util.missingProperty("characterSettingId", "character_setting_id", reader),
            msg = msg,
            title = title ?: throw Util.missingProperty("title", "title", reader),
            coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
            birthday = birthday,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: CharacterSettingMsgData?,
    ) {
        // A null value is rejected instead of written; wrap the adapter with nullSafe() to allow
        // it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("character_setting_id")
        characterSettingIdAdapter.toJson(writer, value.characterSettingId)
        writer.name("msg")
        msgAdapter.toJson(writer, value.msg)
        writer.name("title")
        characterSettingIdAdapter.toJson(writer, value.title)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value.coverImage)
        writer.name("birthday")
        msgAdapter.toJson(writer, value.birthday)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CharacterSettingMsgData)"
}
