/*
 * Converts PriceListForSearch to and from JSON with Moshi. Reading walks the object once, matching
 * each key by index against a fixed option table, holds values in local nullable slots, then
 * checks the required ones before building the object. Writing names all seven keys in a fixed
 * order. Nested Media, BasicUser and list values go to delegate adapters fetched from the Moshi
 * instance once, at construction.
 */
package com.netease.huajia.search.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PriceListForSearchJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceListForSearch>() {

        /**
         * selectName returns a key's position in this list, and the when branches in fromJson
         * depend on that; reordering these keys without renumbering the branches would put values
         * into the wrong fields.
         */
        private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "min_price", "max_price", "title", "cover_image", "artist", "images"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "minPriceCents"
    )

    /**
     * Typed as nullable, so cover_image may be absent or null without failing, unlike id, title or
     * artist.
     */
    private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter(
        Media::class.java,
        emptySet(),
        "coverImage"
    )

    private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(
        BasicUser::class.java,
        emptySet(),
        "artist"
    )

    private val mediaListAdapter: JsonAdapter<List<Media>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Media::class.java),
        emptySet(),
        "images"
    )

    override fun fromJson(reader: JsonReader): PriceListForSearch {
        var id: String? = null
        var minPrice: Long? = null
        var maxPrice: Long? = null
        var title: String? = null
        var coverImage: Media? = null
        var artist: BasicUser? = null
        var images: List<Media>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present but set to null fails here with unexpectedNull, which
                    // is a different error from the missingProperty thrown later for a key that
                    // never appears.
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    minPrice = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("minPriceCents", "min_price", reader)
                }

                2 -> {
                    maxPrice = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPriceCents", "max_price", reader)
                }

                3 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                }

                4 -> {
                    // Optional fields keep whatever the adapter returns, including null, and stay
                    // null when the key is absent.
                    coverImage = mediaAdapter.fromJson(reader)
                }

                5 -> {
                    artist = basicUserAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artist", "artist", reader)
                }

                6 -> {
                    images = mediaListAdapter.fromJson(reader)
                }

                -1 -> {
                    // An index of -1 means the key is not in the option table; both the name and
                    // its value must be skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The checks run in declaration order, so the first absent field is the one reported; for
        // example {"id":"a","title":"t"} passes the id check and fails on min_price.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (minPrice == null) throw Util.missingProperty("minPriceCents", "min_price", reader)
        if (maxPrice == null) throw Util.missingProperty("maxPriceCents", "max_price", reader)
        if (title == null) throw Util.missingProperty("title", "title", reader)
        if (artist == null) throw Util.missingProperty("artist", "artist", reader)

        return PriceListForSearch(
            id = id,
            minPriceCents = minPrice,
            maxPriceCents = maxPrice,
            title = title,
            coverImage = coverImage,
            artist = artist,
            images = images,
        )
    }

    override fun toJson(writer: JsonWriter, value: PriceListForSearch?) {
        // Null is rejected rather than written as JSON null; callers that need null output must
        // wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("min_price")
        longAdapter.toJson(writer, value.minPriceCents)
        writer.name("max_price")
        longAdapter.toJson(writer, value.maxPriceCents)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        // The key is named even when coverImage or images is null; whether the null is actually
        // emitted depends on the writer's serializeNulls setting.
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value.coverImage)
        writer.name("artist")
        basicUserAdapter.toJson(writer, value.artist)
        writer.name("images")
        mediaListAdapter.toJson(writer, value.images)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PriceListForSearch)"
    }
}
