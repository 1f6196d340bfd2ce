/*
 * Converts CommunityMessageListPayload.Artwork to and from a JSON object keyed id, images and
 * liked, using delegate adapters obtained from Moshi. fromJson gathers the three values in any key
 * order, rejects a null or missing id or liked, and leaves images null when it is null or absent;
 * toJson writes all three keys in that same order.
 */
package com.netease.huajia.home_follow.model

import com.netease.huajia.home_follow.model.CommunityMessageListPayload.Artwork
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityMessageListPayload_ArtworkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Artwork>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "images", "liked")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The list type is built at runtime with Types.newParameterizedType because a generic
     * List<Media> cannot be named as a plain class literal.
     */
    private val imagesAdapter: JsonAdapter<List<Media>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Media::class.java), emptySet(), "images")

    private val likedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "liked")

    /**
     * 57 is the exact result length: the 21-character prefix, the 35-character nested class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("CommunityMessageListPayload.Artwork").append(')') }

    override fun fromJson(reader: JsonReader): Artwork {
        var id: String? = null
        var images: List<Media>? = null
        var liked: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader) } }

                // images is the only key without a null check, so {"id":"a","liked":true} yields
                // an Artwork whose images is null.
                1 -> images = this.imagesAdapter.fromJson(reader)
                2 -> {
                    liked = this.likedAdapter.fromJson(reader)
                    if (liked == null) {
                        throw Util.unexpectedNull("liked", "liked", reader) } }

                -1 -> {

                    // Skipping the name and then its value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                    continue
                } else -> continue } }

        reader.endObject()
        // These checks after endObject catch keys that never appeared, while the checks inside the
        // loop catch explicit nulls.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader) }
        if (liked == null) {
            throw Util.missingProperty("liked", "liked", reader) }

        return Artwork(id, images, liked)
    }

    override fun toJson(writer: JsonWriter, value: Artwork?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }

        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value.id)

        writer.name("images")
        this.imagesAdapter.toJson(writer, value.images)

        writer.name("liked")
        this.likedAdapter.toJson(writer, value.liked)
        writer.endObject()
    }
}
