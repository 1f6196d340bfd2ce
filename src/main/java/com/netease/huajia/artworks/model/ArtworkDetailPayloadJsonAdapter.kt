/*
 * Turns the artwork detail JSON object into an ArtworkDetailPayload and back, handing each of its
 * five keys to a child adapter fetched once from the given Moshi in the constructor. fromJson
 * collects values into locals in whatever order the keys arrive, skips keys it does not know, and
 * checks the two required keys, work and author, only after the whole object is read. toJson
 * writes all five keys in one fixed order. The options list and the when branches in fromJson
 * share index positions, so changing one means changing the other.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkDetailPayloadJsonAdapter (
    moshi: Moshi
) : JsonAdapter<ArtworkDetailPayload>() {
    /**
     * selectName returns a position in this list, so 0 means work and 4 means related_goods;
     * reordering these names without reordering the when branches would put values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("work", "author",
            "like_color_egg", "extras", "related_goods")

    private val artworkAdapter: JsonAdapter<ArtworkDetailPayload.Artwork> =
            moshi.adapter<ArtworkDetailPayload.Artwork>(ArtworkDetailPayload.Artwork::class.java,
            emptySet(), "artwork")

    private val authorAdapter: JsonAdapter<Artist> = moshi.adapter<Artist>(Artist::class.java,
            emptySet(), "author")

    /**
     * The three optional adapters are stored without a null check in fromJson, so a JSON null or a
     * missing key both leave the payload property null.
     */
    private val likeIconConfigAdapter: JsonAdapter<LikeIconConfig?> =
            moshi.adapter<LikeIconConfig?>(LikeIconConfig::class.java, emptySet(), "likeIconConfig")

    private val extrasAdapter: JsonAdapter<ArtworkDetailPayload.Extras> =
            moshi.adapter<ArtworkDetailPayload.Extras>(ArtworkDetailPayload.Extras::class.java,
            emptySet(), "extras")

    private val linkedProductAdapter: JsonAdapter<LinkedProduct?> =
            moshi.adapter<LinkedProduct?>(LinkedProduct::class.java, emptySet(), "linkedProduct")

    /**
     * 42 is only the builder's starting capacity; the resulting text is the same at any capacity.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ArtworkDetailPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): ArtworkDetailPayload {
        var artwork: ArtworkDetailPayload.Artwork? = null
        var author: Artist? = null
        var likeIconConfig: LikeIconConfig? = null
        var extras: ArtworkDetailPayload.Extras? = null
        var linkedProduct: LinkedProduct? = null
        reader.beginObject()
        // A repeated key is read again and overwrites the earlier local, so the last occurrence
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed, or the reader would not be
                    // positioned at the next name on the following loop pass.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    artwork = artworkAdapter.fromJson(reader)
                    // An explicit JSON null under work fails here with unexpectedNull, which is a
                    // different error from a missing key; a missing key is only caught after the
                    // loop.
                    if (artwork == null) {
                        throw Util.unexpectedNull("artwork", "work", reader)
                    }
                }
                1 -> {
                    author = authorAdapter.fromJson(reader)
                    if (author == null) {
                        throw Util.unexpectedNull("author", "author", reader)
                    }
                }
                2 -> likeIconConfig = likeIconConfigAdapter.fromJson(reader)
                3 -> extras = extrasAdapter.fromJson(reader)
                4 -> linkedProduct = linkedProductAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The required checks run after endObject, so a missing key is reported once the object is
        // fully read; for example, {"author":{...}} with no work throws missingProperty for
        // artwork.
        if (artwork == null) {
            throw Util.missingProperty("artwork", "work", reader)
        }
        if (author == null) {
            throw Util.missingProperty("author", "author", reader)
        }
        return ArtworkDetailPayload(
                artwork = artwork,
                author = author,
                likeIconConfig = likeIconConfig,
                extras = extras,
                linkedProduct = linkedProduct
            )
    }

    /**
     * Every name is written even when its value is null; whether a null keeps its key in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ArtworkDetailPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("work")
        artworkAdapter.toJson(writer, value_.artwork)
        writer.name("author")
        authorAdapter.toJson(writer, value_.author)
        writer.name("like_color_egg")
        likeIconConfigAdapter.toJson(writer, value_.likeIconConfig)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.name("related_goods")
        linkedProductAdapter.toJson(writer, value_.linkedProduct)
        writer.endObject()
    }
}
