/*
 * Turns a JSON object into a ProductHistory and back, with one key per constructor parameter and
 * each value passed through a Moshi adapter resolved once in the constructor. fromJson gathers
 * values into local nullable variables, then checks the required ones and picks a constructor. It
 * uses the primary constructor when original_price was present, or else a reflective defaults
 * constructor cached in constructorRef. A bit mask records which defaulted parameters were
 * supplied. toJson writes all eight keys in a fixed order.
 */
package com.netease.huajia.browsing_history.model

import app.media2.AudioType
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductHistoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductHistory>() {
    /**
     * The order here fixes the numbers that selectName returns in fromJson, so the two must stay
     * in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "original_price", "cover_image", "media_tag_type", "unique_id", "last_browsing_time")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * The primitive long adapter serves both required Long fields, price and last_browsing_time.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "priceCents")
    /**
     * The boxed type makes a JSON null for original_price read as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "originalPriceCents")
    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "coverImage")
    private val mediaTagTypeAdapter: JsonAdapter<AudioType?> = moshi.adapter(AudioType::class.java, emptySet(), "mediaTagType")

    /**
     * Volatile, so a constructor found by one thread is seen by others; the lookup may still run
     * more than once.
     */
    @Volatile
    private var constructorRef: Constructor<ProductHistory>? = null

    override fun fromJson(reader: JsonReader): ProductHistory {
        reader.beginObject()
        // -1 has every bit set, meaning every defaulted parameter still needs its default; bit 3
        // belongs to originalPriceCents, the fourth parameter.
        var mask = -1
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var originalPriceCents: Long? = null
        var coverImage: Media? = null
        var mediaTagType: AudioType? = null
        var uniqueId: String? = null
        var lastBrowsingTimeTsSeconds: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    priceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCents", "price", reader)
                }
                // Even an explicit null counts as given, so the bit is cleared and the value read
                // is used instead of the default.
                3 -> {
                    originalPriceCents = nullableLongAdapter.fromJson(reader)
                    // clear the default bit of originalPriceCents, it was given in the json
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    coverImage = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                }
                5 -> {
                    // This field has no default and no null check, so an absent or null
                    // media_tag_type leaves it null.
                    mediaTagType = mediaTagTypeAdapter.fromJson(reader)
                }
                6 -> {
                    uniqueId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uniqueId", "unique_id", reader)
                }
                7 -> {
                    lastBrowsingTimeTsSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastBrowsingTimeTsSeconds", "last_browsing_time", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With original_price present, mask is -1 with bit 3 cleared, 0xfffffff7, and the primary
        // constructor runs; without it, mask stays -1 and the else branch runs.
        return if (mask == 0xfffffff7.toInt()) {
            ProductHistory(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                originalPriceCents = originalPriceCents,
                coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                mediaTagType = mediaTagType,
                uniqueId = uniqueId ?: throw Util.missingProperty("uniqueId", "unique_id", reader),
                lastBrowsingTimeTsSeconds = lastBrowsingTimeTsSeconds ?: throw Util.missingProperty("lastBrowsingTimeTsSeconds", "last_browsing_time", reader)
            )
        } else {
            // the synthetic constructor applies the defaults of all parameters missing from the json
            val localConstructor: Constructor<ProductHistory> = this.constructorRef
                ?: ProductHistory::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Media::class.java,
                    AudioType::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The arguments follow the parameter list, then the mask and a null marker. Required
            // values are checked here just as in the primary branch, so a missing one throws
            // missingProperty instead of reaching the constructor.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                originalPriceCents,
                coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                mediaTagType,
                uniqueId ?: throw Util.missingProperty("uniqueId", "unique_id", reader),
                lastBrowsingTimeTsSeconds ?: throw Util.missingProperty("lastBrowsingTimeTsSeconds", "last_browsing_time", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductHistory?) {
        if (value_ == null) {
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
        // Null fields are passed on to the writer, whose own settings decide whether the key is
        // kept.
        nullableLongAdapter.toJson(writer, value_.originalPriceCents)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverImage)
        writer.name("media_tag_type")
        mediaTagTypeAdapter.toJson(writer, value_.mediaTagType)
        writer.name("unique_id")
        stringAdapter.toJson(writer, value_.uniqueId)
        writer.name("last_browsing_time")
        longAdapter.toJson(writer, value_.lastBrowsingTimeTsSeconds)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProductHistory").append(')')
    }
}
