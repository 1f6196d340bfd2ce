/*
 * Moshi adapter for InteractiveNotification.CharacterCardInfo that maps its single required cover
 * to the JSON key "main_image" through a Media adapter. fromJson reads keys until the object ends
 * and skips any other key, and toJson always writes main_image.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.media_manager.model.Media

public class InteractiveNotification_CharacterCardInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InteractiveNotification.CharacterCardInfo>() {
    private val options: Options = Options.of("main_image")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
        "cover")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "InteractiveNotification.CharacterCardInfo)"

    override fun fromJson(reader: JsonReader): InteractiveNotification.CharacterCardInfo {
        var cover: Media? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The input "main_image": null throws unexpectedNull at once, so cover is non-null
                // whenever it is set.
                0 -> cover = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover",
                    "main_image", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching here with cover still null means main_image never appeared, as in {"other":1},
        // which throws missingProperty instead of building the object.
        return InteractiveNotification.CharacterCardInfo(cover = cover ?: throw
                Util.missingProperty("cover", "main_image", reader))
    }

    /**
     * A null value throws rather than writing JSON null; callers that want null output wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: InteractiveNotification.CharacterCardInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("main_image")
        mediaAdapter.toJson(writer, value_.cover)

        writer.endObject()
    }
}
