/*
 * Converts CharacterSettingMsgData to and from JSON, mapping snake_case keys to its four
 * properties. One String adapter serves both required text fields, a nullable String adapter
 * serves msg, and a Media adapter handles the cover image. fromJson rejects an explicit null for
 * any required field as soon as it is read, and reports a missing required key after the object
 * closes. Only msg has a default, so a one-bit mask chooses between the plain constructor and a
 * cached reflective constructor that applies that default. toJson writes all four keys in a fixed
 * order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CharacterSettingMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CharacterSettingMsgData>() {
    /**
     * This order fixes the indices 0 to 3 used by the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("character_setting_id", "msg", "title", "cover_image")

    /**
     * The last argument only labels errors; the same adapter is reused for title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "characterSettingId",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "msg",
    )

    private val coverImageAdapter: JsonAdapter<Media> = moshi.adapter(
        Media::class.java,
        emptySet(),
        "coverImage",
    )

    @Volatile
    private var constructorRef: Constructor<CharacterSettingMsgData>? = null

    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter(").append("CharacterSettingMsgData").append(')') }

    override fun fromJson(reader: JsonReader): CharacterSettingMsgData {
        // Bit 1 (value 2) stands for msg, the second constructor parameter; the required fields
        // have no bit because they have no defaults.
        var mask0 = -1
        var characterSettingId: String? = null
        var msg: String? = null
        var title: String? = null
        var coverImage: Media? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // stringAdapter can still return null for a JSON null, hence the explicit throw.
                0 -> characterSettingId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("characterSettingId", "character_setting_id", reader)
                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    // and -3 clears bit 1, so the mask is -3 exactly when msg was present, even as
                    // null.
                    mask0 = mask0 and -3
                }
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> coverImage = coverImageAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a payload with all four keys gives -3 and the direct call, while omitting msg
        // keeps -1, so the reflective path passes -1 and msg takes its default of null. Both paths
        // still throw on any missing required field.
        return if (mask0 == -3) {
            CharacterSettingMsgData(
                characterSettingId = characterSettingId ?: throw Util.missingProperty(
                    "characterSettingId",
                    "character_setting_id",
                    reader
                ),
                msg = msg,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                coverImage = coverImage ?: throw Util.missingProperty(
                    "coverImage",
                    "cover_image", reader
                )
            )
        } else {
            // Absent "msg" is filled in by the synthetic defaults constructor.
            @Suppress("DEPRECATION")
            (constructorRef ?: CharacterSettingMsgData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Media::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Cached so getDeclaredConstructor runs only for the first object without msg; the
                // parameter classes must mirror the four properties in declaration order, followed
                // by the mask and the marker.
                constructorRef = it
            }).newInstance(
                characterSettingId ?: throw Util.missingProperty(
                    "characterSettingId", "character_setting_id",
                    reader
                ),
                msg,
                title ?: throw Util.missingProperty(
                    "title",
                    "title",
                    reader
                ),
                coverImage ?: throw Util.missingProperty(
                    "coverImage",
                    "cover_image",
                    reader
                ),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CharacterSettingMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order and use the same snake_case names that fromJson
        // accepts.
        writer.beginObject()
        writer.name("character_setting_id")
        stringAdapter.toJson(writer, value.characterSettingId)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value.coverImage)
        writer.endObject()
    }
}
