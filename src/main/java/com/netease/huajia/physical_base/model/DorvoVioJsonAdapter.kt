/*
 * Converts DorvoVio to and from a JSON object through per-property Moshi adapters that are
 * resolved once in the constructor. fromJson walks the object's keys in any order and stores each
 * value in a nullable local. Only after the object is closed does it check that the required
 * values arrived and build the model. toJson writes all six keys in a fixed order. The Kotlin
 * property createTsSecs is carried under the JSON key created_at.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes DorvoVio as a JSON object; id, score, created_at and buyer must be present
 * and non-null, while content and images may be absent or null.
 */
class DorvoVioJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DorvoVio>() {
    /**
     * selectName returns the index of a matched key in this list, so the order here must match
     * branches 0 to 5 in fromJson; reordering would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "score", "created_at",
            "buyer", "content", "images")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val scoreAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "score")

    /**
     * The JSON key is created_at, but this adapter and the error messages below use the property
     * name createTsSecs.
     */
    private val createdAtAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "createTsSecs")

    private val buyerAdapter: JsonAdapter<BasicUser> =
            moshi.adapter(BasicUser::class.java, emptySet(), "buyer")

    /**
     * Typed nullable so that a JSON null reaches the local as null, with no unexpectedNull check
     * in fromJson.
     */
    private val contentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "content")

    /**
     * newParameterizedType builds the List<Media> type, so Moshi resolves an element adapter for
     * Media instead of a raw List.
     */
    private val imagesAdapter: JsonAdapter<List<Media>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(), "images")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("DorvoVio").append(')')
    }

    override fun fromJson(reader: JsonReader): DorvoVio {
        var id: String? = null
        var score: Int? = null
        var createdAt_: Long? = null
        var buyer: BasicUser? = null
        var content: String? = null
        var images: List<Media>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here at once, while an absent key
                // is caught only after the loop; if a key repeats, the last value wins.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> score = scoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score",
                        "score", reader)
                2 -> createdAt_ = createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTsSecs",
                        "created_at", reader)
                3 -> buyer = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyer", "buyer",
                        reader)
                // An explicit null and an absent key both leave content as null.
                4 -> content = contentAdapter.fromJson(reader)
                5 -> images = imagesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the model is built, so the missing-property errors
        // below only fire once every key has been read.
        reader.endObject()
        // For example, {"id":"a","score":5,"buyer":{}} has no created_at and throws
        // missingProperty for createTsSecs.
        return DorvoVio(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            score = score ?: throw Util.missingProperty("score", "score", reader),
            createTsSecs = createdAt_ ?: throw Util.missingProperty("createTsSecs", "created_at",
                    reader),
            buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
            content = content,
            images = images
        )
    }

    override fun toJson(writer: JsonWriter, value: DorvoVio?) {
        // Null is rejected rather than written; callers that need it must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("score")
        scoreAdapter.toJson(writer, value.score)
        writer.name("created_at")
        createdAtAdapter.toJson(writer, value.createTsSecs)
        writer.name("buyer")
        buyerAdapter.toJson(writer, value.buyer)
        // The content and images keys are always named, even when their values are null; the
        // writer's serializeNulls setting decides whether such null pairs appear in the output.
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.name("images")
        imagesAdapter.toJson(writer, value.images)
        writer.endObject()
    }
}
