/*
 * Reads and writes History for Moshi, using one field adapter per value type, each obtained once
 * from the Moshi instance. fromJson collects the eight known keys into local nullables, skips
 * unknown keys, then checks the required fields and builds the object. original_price has a Kotlin
 * default, so a bit mask records whether that key was seen. If it was seen, the primary
 * constructor is called directly. If not, Kotlin's synthetic defaults constructor is looked up by
 * reflection, cached, and told to apply the default.
 */
package com.netease.huajia.browsing_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.netease.huajia.media_manager.model.Media

import com.squareup.moshi.internal.Util

import media.MediaTagType

import java.lang.reflect.Constructor

class HistoryJsonAdapter(moshi: Moshi) : JsonAdapter<History>() {
    /**
     * The order here fixes the numbers selectName returns, from 0 for id to 7 for
     * last_browsing_time, and these numbers must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "original_price",
            "cover_image", "media_tag_type", "unique_id", "last_browsing_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "priceCents")

    /**
     * Uses the boxed Long type, unlike the primitive Long::class.java above, so that
     * original_price may be null.
     */
    private val nullableLongAdapter:
            JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "originalPriceCents")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
            "coverImage")

    private val nullableMediaTagTypeAdapter:
            JsonAdapter<MediaTagType?> = moshi.adapter(MediaTagType::class.java, emptySet(),
            "mediaTagType")

    @Volatile
    private var constructorRef: Constructor<History>? = null

    override fun toString(): String {
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("History").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): History {
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var originalPriceCents: Long? = null
        var coverImage: Media? = null
        var mediaTagType: MediaTagType? = null
        var uniqueId: String? = null
        var lastBrowsingTimeTsSeconds: Long? = null
        // This is not History.index but a bit mask over constructor parameters. All bits start
        // set, meaning "use the default", and bit 3 (value 8) stands for originalPriceCents, the
        // only parameter with a default.
        var index = -1
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name", "name", reader)
                }

                2 -> {
                    priceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "priceCents", "price", reader)
                }

                3 -> {
                    // An explicit JSON null is accepted and still counts as present, so it clears
                    // the mask bit just as a number does.
                    originalPriceCents = nullableLongAdapter.fromJson(reader)
                    // Clears the bit so the default value is not applied
                    index = index and 8.inv()
                }

                4 -> {
                    coverImage = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "coverImage", "cover_image", reader)
                }

                5 -> {
                    // mediaTagType has no default, so an absent key leaves it null without
                    // touching the mask.
                    mediaTagType = nullableMediaTagTypeAdapter.fromJson(reader)
                }

                6 -> {
                    uniqueId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "uniqueId", "unique_id", reader)
                }

                7 -> {
                    lastBrowsingTimeTsSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastBrowsingTimeTsSeconds",
                            "last_browsing_time", reader)
                }
            }
        }
        reader.endObject()
        // -1 with bit 3 cleared is -9. For example, a payload containing "original_price": 500
        // takes this branch, while omitting the key leaves the mask at -1 and falls through to the
        // reflective path.
        return if(index == -9) {
            History(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                    originalPriceCents = originalPriceCents,
                    coverImage = coverImage ?: throw Util.missingProperty("coverImage",
                            "cover_image", reader),
                    mediaTagType = mediaTagType,
                    uniqueId = uniqueId ?: throw Util.missingProperty("uniqueId", "unique_id",
                            reader),
                    lastBrowsingTimeTsSeconds = lastBrowsingTimeTsSeconds ?: throw Util.missingProperty(
                            "lastBrowsingTimeTsSeconds", "last_browsing_time", reader)
            )
        } else {
            val localConstructorRef = this.constructorRef
            // The parameter list mirrors the defaults constructor Kotlin emits: the eight
            // properties, an int mask, then the marker type.
            val constructor = localConstructorRef ?: History::class.java.getDeclaredConstructor(String::class.java, String::class.java, Long::class.java, Long::class.javaObjectType,
                    Media::class.java, MediaTagType::class.java,
                    String::class.java, Long::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                    this.constructorRef = it
                }
            // With bit 3 set in the mask, the constructor substitutes null for originalPriceCents;
            // set bits for parameters without defaults have no effect. Required fields are checked
            // in parameter order, so the exception names the earliest missing one.
            constructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                    originalPriceCents, coverImage ?: throw Util.missingProperty("coverImage",
                    "cover_image", reader),
                    mediaTagType, uniqueId ?: throw Util.missingProperty("uniqueId",
                    "unique_id", reader),
                    lastBrowsingTimeTsSeconds ?: throw Util.missingProperty("lastBrowsingTimeTsSeconds",
                    "last_browsing_time", reader), index, null)
        }
    }

    /**
     * Writes the same key names that fromJson reads, so the output can be read back;
     * lastBrowsingTimeFormat and index are never written.
     */
    override fun toJson(writer: JsonWriter, value_: History?) {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("original_price")
        nullableLongAdapter.toJson(writer, value_.originalPriceCents)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverImage)
        writer.name("media_tag_type")
        nullableMediaTagTypeAdapter.toJson(writer, value_.mediaTagType)
        writer.name("unique_id")
        stringAdapter.toJson(writer, value_.uniqueId)
        writer.name("last_browsing_time")
        longAdapter.toJson(writer, value_.lastBrowsingTimeTsSeconds)
        writer.endObject()
    }
}
